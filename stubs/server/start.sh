#!/usr/bin/env bash
# Stand-in for the hotel server: builds it, makes on first use a self-signed certificate for
# localhost (files/stub-keystore.p12) and a trust store holding it for the client
# (files/stub-truststore.jks, password changeit), and runs it on https://localhost:9000/toccata.
# Start the client with -Djavax.net.ssl.trustStore=<this folder>/files/stub-truststore.jks
# -Djavax.net.ssl.trustStorePassword=changeit. BUILD_DIR (default target-stub) is the Maven
# build folder; extra arguments go to the server (e.g. --server.port=...).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
build_dir="${BUILD_DIR:-target-stub}"

mvn -B -q -Dstyle.color=never -f "$here/../../pom.xml" package -DskipTests -DbuildDir="$build_dir" -pl stubs/server -am

cd "$here"
mkdir -p files
if [ ! -f files/stub-keystore.p12 ]; then
    rm -f files/stub-truststore.jks
    keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
        -keystore files/stub-keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
fi
if [ ! -f files/stub-truststore.jks ]; then
    keytool -exportcert -rfc -alias stub-server -keystore files/stub-keystore.p12 -storepass changeit -file files/stub-server.crt
    keytool -importcert -noprompt -alias stub-server -file files/stub-server.crt \
        -keystore files/stub-truststore.jks -storetype JKS -storepass changeit
fi
exec java -jar "$build_dir/server-1.0.0-exec.jar" "$@"
