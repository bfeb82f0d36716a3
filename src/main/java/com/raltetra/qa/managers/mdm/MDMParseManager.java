/*
 * Static helpers that pass response strings straight to the parse methods of BaseResponseEntity
 * and AppUpdateResponseEntity; the private constructor prevents instances.
 */
package com.raltetra.qa.managers.mdm;

import com.raltetra.qa.entities.AppUpdateResponseEntity;
import com.raltetra.qa.entities.BaseResponseEntity;

public class MDMParseManager {
    private MDMParseManager() {
    }

    public static BaseResponseEntity parseUpdateApp(String response) {
        return BaseResponseEntity.parse(response);
    }

    public static AppUpdateResponseEntity parseAppUpdate(String response) {
        return AppUpdateResponseEntity.parse(response);
    }
}
