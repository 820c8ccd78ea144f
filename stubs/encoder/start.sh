#!/usr/bin/env bash
# Stand-in for the card encoder device: makes a pseudo-terminal pair with socat and runs
# encoder.py on its device end. The client end is linked at a /dev name that jssc's SerialPortList
# lists on Linux (/dev/ + (ttyS|ttyUSB|ttyACM|ttyAMA|rfcomm|ttyO) + 1..3 digits), so the client's
# port probe finds it; a link in /dev needs root. Start it before the client.
#
# Usage: start.sh [encoder.py options], e.g. start.sh -v --card-file /tmp/card
#   then type "on [name]" / "off" to put a card on the reader or take it off.
# Environment: CLIENT_PORT (default /dev/ttyUSB77), DEVICE_PORT (default /tmp/card-encoder-device-<pid>).

CLIENT_PORT=${CLIENT_PORT:-/dev/ttyUSB77}
DEVICE_PORT=${DEVICE_PORT:-/tmp/card-encoder-device-$$}

if ! command -v socat >/dev/null; then
    echo "socat is missing (apt-get install -y socat)" >&2
    exit 1
fi

socat pty,raw,echo=0,link="$CLIENT_PORT" pty,raw,echo=0,link="$DEVICE_PORT" &
SOCAT=$!
trap 'kill $ENCODER $SOCAT 2>/dev/null; wait' EXIT
trap 'exit 0' INT TERM

for i in $(seq 50); do
    [ -e "$CLIENT_PORT" ] && [ -e "$DEVICE_PORT" ] && break
    sleep 0.1
done

python3 "$(dirname "$0")/encoder.py" "$DEVICE_PORT" "$@" <&0 &
ENCODER=$!
echo "card encoder stand-in: client port $CLIENT_PORT" >&2
wait $ENCODER
