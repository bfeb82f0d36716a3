/*
 * Static helper that passes an encryption-key response string to
 * EncryptionKeyResponseEntity.parse; the private constructor prevents instances.
 */
package com.raltetra.qa.managers.hsm;

import com.raltetra.qa.entities.EncryptionKeyResponseEntity;

public class HsmParseManager {

    private HsmParseManager() {
    }

    public static EncryptionKeyResponseEntity parseEncryptionKey(String response) {
        return EncryptionKeyResponseEntity.parse(response);
    }
}
