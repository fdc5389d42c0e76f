#!/usr/bin/env bash
# Starts the backend stand-in (HereBackend.java) on 127.0.0.1:18080 (the tests' HTTP proxy) and
# 127.0.0.1:18443 (their HTTPS proxy), first making its TLS key and the tests' trust store under
# target/standin when they are missing. Extra arguments go to the server (--registration-closed).
set -euo pipefail
cd "$(dirname "$0")/../.."
dir=target/standin
if [ ! -f "$dir/truststore.p12" ]; then
    mkdir -p "$dir"
    rm -f "$dir/standin.p12"
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=app.example" \
        -ext "SAN=dns:app.example,dns:app.here.example,dns:app.demo-host.example,dns:api.example,dns:app.bookmarks.example" \
        -keystore "$dir/standin.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -rfc -alias standin -keystore "$dir/standin.p12" -storepass changeit \
        -file "$dir/standin.pem"
    keytool -importcert -noprompt -alias standin -file "$dir/standin.pem" \
        -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
fi
exec java stubs/backend/HereBackend.java 18080 18443 "$dir/standin.p12" "$@"
