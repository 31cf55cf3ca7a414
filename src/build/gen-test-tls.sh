#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-test-resources: a self-signed certificate for the app's
# fixed backend hosts, a JKS trust store holding it, and a hosts file mapping every host to
# 127.0.0.1 (used through -Djdk.net.hosts.file / -Djavax.net.ssl.trustStore in surefire's argLine).
set -euo pipefail
DIR=$1; shift
HOSTS=("$@")
KEYTOOL=keytool
[ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KEYTOOL=$JAVA_HOME/bin/keytool
if [ -f "$DIR/truststore.jks" ] && [ -f "$DIR/server.p12" ] && [ -f "$DIR/hosts" ]; then exit 0; fi
rm -rf "$DIR"; mkdir -p "$DIR"
SAN=$(printf 'dns:%s,' "${HOSTS[@]}")ip:127.0.0.1
"$KEYTOOL" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=${HOSTS[0]}" -ext "SAN=$SAN" \
  -keystore "$DIR/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$KEYTOOL" -exportcert -alias server -keystore "$DIR/server.p12" -storepass changeit -rfc -file "$DIR/server.crt"
"$KEYTOOL" -importcert -noprompt -alias backend -file "$DIR/server.crt" \
  -keystore "$DIR/truststore.jks" -storetype JKS -storepass changeit
# jdk.net.hosts.file replaces DNS for the whole JVM: list every name the app resolves.
{ printf '127.0.0.1 %s\n' "${HOSTS[@]}"; echo '127.0.0.1 localhost'; } > "$DIR/hosts"
echo "test TLS material in $DIR"
