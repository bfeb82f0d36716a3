#!/bin/sh
# Stand-in for the app's servers (test use only): compiles the backend, makes its keystore for
# every host name in ./hosts, writes its certificate to src/main/assets/callnroam.crt (the one that
# the app pins with "HTTPS": { "Enabled": true }), and runs it in the foreground on 127.0.0.1:443
# (HTTPS) and :80 (HTTP).
# It prints "backend ready" once listening. Stop it by killing its pid.
set -e
cd "$(dirname "$0")"
rm -rf out/backend && mkdir -p out
javac -d out -encoding UTF-8 src/backend/*.java
if [ ! -f keystore.jks ]; then
  SAN=$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' hosts)
  keytool -genkeypair -keyalg RSA -alias backend -storepass changeit -keypass changeit \
    -dname CN=localhost -validity 3650 -keystore keystore.jks -ext "SAN=${SAN}ip:127.0.0.1" >/dev/null 2>&1
fi
keytool -exportcert -rfc -alias backend -storepass changeit -keystore keystore.jks \
  -file ../../src/main/assets/callnroam.crt >/dev/null 2>&1
exec java -cp out backend.Main .
