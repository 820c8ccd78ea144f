#!/usr/bin/env bash
# Starts the program with its stand-ins: builds everything, starts the stand-in hotel server
# (stubs/server) and the card encoder stand-in (stubs/encoder), then the desktop client.
# A card lies on the encoder's reader while the file $CARD_FILE exists (touch it / rm it).
# BUILD_DIR names the Maven build folder (default target).
# Run it as root (the encoder's port link lives in /dev); under Xvfb: xvfb-run -a ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
CARD_FILE=${CARD_FILE:-/tmp/toccata-card}

mvn -B -q package -DskipTests -DbuildDir="${BUILD_DIR:-target}"
BUILD_DIR="${BUILD_DIR:-target}" stubs/server/start.sh > server.log 2>&1 &
SERVER=$!
stubs/encoder/start.sh --card-file "$CARD_FILE" > encoder.log 2>&1 < /dev/null &
ENCODER=$!
trap 'kill $SERVER $ENCODER 2>/dev/null' EXIT
until curl -ksf https://localhost:9000/toccata/util/ping > /dev/null; do sleep 1; done

java --add-opens java.base/java.lang.reflect=ALL-UNNAMED --add-opens java.base/java.time=ALL-UNNAMED \
    -Djavax.net.ssl.trustStore=stubs/server/files/stub-truststore.jks \
    -Djavax.net.ssl.trustStorePassword=changeit \
    -jar 001_toccata/"${BUILD_DIR:-target}"/toccata-1.0.0.jar
