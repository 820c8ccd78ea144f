#!/usr/bin/env python3
# Stand-in for the card encoder device (the "C2 series" card writer on a serial port).
#
# It sits on one end of a serial line (a pseudo-terminal made by start.sh) and answers the Modbus
# RTU frames that the hotel client sends:
#   - function 0x5B: force on / force off / force / deforce of a variable, and monitor of variables;
#   - function 0x14: Read File Record (file 1 holds the device description the port probe checks);
#   - function 0x15: Write File Record (stored, then echoed).
# The device variables the client uses:
#   MX0 card on the reader, MX1 write command, MX2 write done and read back, MX3 card read,
#   MX10 start a new card cycle, MB118..MB125 id to write (low byte first),
#   MB200..MB207 id read from the card (low byte first).
# Cards keep their 8 bytes in memory. A card is put on the reader with the line "on [name]" on
# standard input, or by creating the file given with --card-file (its text is the card name);
# "off" or removing the file takes it off.
# Python 3 standard library only.

import argparse
import os
import select
import sys
import time
import tty

SLAVE_ADDRESS = 0x01
FUNCTION_PLC = 0x5B
FUNCTION_READ_FILE = 0x14
FUNCTION_WRITE_FILE = 0x15

# services of function 0x5B; a reply carries service + 1
FORCE_ON, FORCE_OFF, FORCE, DEFORCE, MONITOR = 1, 3, 5, 7, 9

# error codes of function 0x5B
INVALID_SERVICE_CODE, INVALID_ATTRIBUTE, ATTRIBUTE_OUT_OF_RANGE = 1, 3, 4

# Modbus exception code
ILLEGAL_DATA_ADDRESS = 2

TYPE_MX, TYPE_MB = 6, 7
CARD_ON_READER, WRITE_COMMAND, WRITE_OK, READ_OK, START_CYCLE = 0, 1, 2, 3, 10
WRITE_ID, READ_ID = 118, 200

# addresses 0..ADDRESSES-1 exist for every variable type
ADDRESSES = 1024

# file 1: 100 registers, the description text starts at byte 57
DESCRIPTION_FILE = 1
DESCRIPTION_OFFSET = 57
DESCRIPTION = b"Pisac C2 card encoder (stand-in)"

# a partial frame older than this (seconds) is dropped
FRAME_SILENCE = 0.1


def crc16(data):
    """CRC-16/MODBUS, sent low byte first."""
    crc = 0xFFFF
    for byte in data:
        crc ^= byte
        for _ in range(8):
            crc = (crc >> 1) ^ 0xA001 if crc & 1 else crc >> 1
    return crc


def with_crc(frame):
    return bytes(frame) + crc16(frame).to_bytes(2, "little")


def component_size(type_code):
    """Bytes of a variable: areas I, M, Q, S (1..20) by X/B/W/D/L, area D (21..24) by B/W/D/L."""
    if 1 <= type_code <= 20:
        return (1, 1, 2, 4, 8)[(type_code - 1) % 5]
    if 21 <= type_code <= 24:
        return (1, 2, 4, 8)[type_code - 21]
    return None


def frame_length(buffer):
    """Length of the frame at the start of buffer, None when not yet known."""
    if len(buffer) < 3:
        return None
    if buffer[1] == FUNCTION_PLC:
        # the length byte counts the flags byte, class, instance, service and the data without the
        # pad byte that rounds the data up to whole words
        data = max(buffer[2] - 7, 0)
        return 12 + data + data % 2
    if buffer[1] in (FUNCTION_READ_FILE, FUNCTION_WRITE_FILE):
        return buffer[2] + 5
    return None


class Encoder:

    def __init__(self, verbose):
        self.verbose = verbose
        self.variables = {}
        self.cards = {}
        self.card = None
        self.files = {DESCRIPTION_FILE: bytearray(200)}
        self.files[DESCRIPTION_FILE][DESCRIPTION_OFFSET:DESCRIPTION_OFFSET + len(DESCRIPTION)] = DESCRIPTION

    def log(self, text):
        if self.verbose:
            print(text, file=sys.stderr, flush=True)

    def get(self, type_code, address):
        return self.variables.get((type_code, address), 0)

    def set(self, type_code, address, value):
        self.variables[(type_code, address)] = value

    # ---- card on the reader ----

    def put_card(self, name):
        self.card = name
        self.set(TYPE_MX, CARD_ON_READER, 1)
        self.read_card()
        self.write_card()
        self.log("card %s on the reader, id %d" % (name, int.from_bytes(self.cards[name], "little")))

    def take_card(self):
        if self.card is not None:
            self.log("card %s taken off" % self.card)
        self.card = None
        self.set(TYPE_MX, CARD_ON_READER, 0)
        self.set(TYPE_MX, READ_OK, 0)
        for i in range(8):
            self.set(TYPE_MB, READ_ID + i, 0)

    def read_card(self):
        memory = self.cards.setdefault(self.card, bytearray(8))
        for i in range(8):
            self.set(TYPE_MB, READ_ID + i, memory[i])
        self.set(TYPE_MX, READ_OK, 1)

    def write_card(self):
        """Carries out a pending write command once a card is on the reader, then reads it back."""
        if self.card is None or self.get(TYPE_MX, WRITE_COMMAND) != 1:
            return
        written = bytearray(self.get(TYPE_MB, WRITE_ID + i) & 0xFF for i in range(8))
        self.cards[self.card] = written
        self.read_card()
        self.set(TYPE_MX, WRITE_COMMAND, 0)
        self.set(TYPE_MX, WRITE_OK, 1 if self.cards[self.card] == written else 0)
        self.log("card %s written, id %d" % (self.card, int.from_bytes(written, "little")))

    # ---- frames ----

    def handle(self, frame):
        if frame[1] == FUNCTION_PLC:
            return self.handle_plc(frame)
        if frame[1] == FUNCTION_READ_FILE:
            return self.handle_read_file(frame)
        return self.handle_write_file(frame)

    def handle_plc(self, frame):
        class_id = int.from_bytes(frame[4:6], "big")
        instance_id = int.from_bytes(frame[6:8], "big")
        service = int.from_bytes(frame[8:10], "big")
        data = frame[10:-2]

        if service == MONITOR:
            return self.monitor(service, data)

        error = 0
        size = component_size(class_id)
        if service not in (FORCE_ON, FORCE_OFF, FORCE, DEFORCE):
            error = INVALID_SERVICE_CODE
        elif size is None:
            error = INVALID_ATTRIBUTE
        elif instance_id >= ADDRESSES:
            error = ATTRIBUTE_OUT_OF_RANGE
        elif service == FORCE_ON:
            self.set(class_id, instance_id, 1)
        elif service == FORCE_OFF:
            self.set(class_id, instance_id, 0)
        elif service == FORCE:
            self.set(class_id, instance_id, int.from_bytes(data[:size], "big"))

        if error == 0 and service == FORCE_ON and class_id == TYPE_MX and instance_id == START_CYCLE:
            # a new card cycle: the last write result is cleared and the card read again
            self.set(TYPE_MX, START_CYCLE, 0)
            self.set(TYPE_MX, WRITE_OK, 0)
            if self.card is not None:
                self.read_card()
        if error == 0 and service == FORCE_ON and class_id == TYPE_MX and instance_id == WRITE_COMMAND:
            self.set(TYPE_MX, WRITE_OK, 0)
            self.write_card()

        reply = [SLAVE_ADDRESS, FUNCTION_PLC, 9, 0]
        for value in (class_id, instance_id, service + 1, error):
            reply += value.to_bytes(2, "big")
        return with_crc(reply)

    def monitor(self, service, data):
        error = 0
        values = bytearray()
        for i in range(0, len(data) - 3, 4):
            type_code = int.from_bytes(data[i:i + 2], "big")
            address = int.from_bytes(data[i + 2:i + 4], "big")
            size = component_size(type_code)
            if size is None:
                error, values = INVALID_ATTRIBUTE, bytearray()
                break
            if address >= ADDRESSES:
                # the failing class and instance follow the error code
                error, values = ATTRIBUTE_OUT_OF_RANGE, bytearray(data[i:i + 4])
                break
            if type_code <= 5 or 11 <= type_code <= 15:
                # inputs and outputs carry a length byte before the value
                values.append(size)
            values += (self.get(type_code, address) & ((1 << (8 * size)) - 1)).to_bytes(size, "big")

        reply = [SLAVE_ADDRESS, FUNCTION_PLC, 9 + len(values), 0, 0, 0, 0, 0]
        reply += (service + 1).to_bytes(2, "big") + error.to_bytes(2, "big") + values
        return with_crc(reply)

    def handle_read_file(self, frame):
        reply = bytearray()
        for i in range(3, 3 + frame[2] - 6, 7):
            file_number = int.from_bytes(frame[i + 1:i + 3], "big")
            record = int.from_bytes(frame[i + 3:i + 5], "big")
            length = int.from_bytes(frame[i + 5:i + 7], "big")
            content = self.files.get(file_number)
            if frame[i] != 6 or content is None or (record + length) * 2 > len(content):
                return with_crc([SLAVE_ADDRESS, frame[1] | 0x80, ILLEGAL_DATA_ADDRESS])
            reply += bytes([1 + 2 * length, 6]) + content[record * 2:(record + length) * 2]
        return with_crc(bytes([SLAVE_ADDRESS, FUNCTION_READ_FILE, len(reply)]) + reply)

    def handle_write_file(self, frame):
        i = 3
        while i + 7 <= 3 + frame[2]:
            file_number = int.from_bytes(frame[i + 1:i + 3], "big")
            record = int.from_bytes(frame[i + 3:i + 5], "big")
            length = int.from_bytes(frame[i + 5:i + 7], "big")
            content = self.files.setdefault(file_number, bytearray())
            end = (record + length) * 2
            if len(content) < end:
                content += bytearray(end - len(content))
            content[record * 2:end] = frame[i + 7:i + 7 + 2 * length]
            i += 7 + 2 * length
        return bytes(frame)


def hex_bytes(data):
    return " ".join("%02X" % b for b in data)


def main():
    parser = argparse.ArgumentParser(description="Card encoder stand-in on a serial line")
    parser.add_argument("device", help="serial device (the device end of the pseudo-terminal pair)")
    parser.add_argument("--card-file", help="file whose presence puts a card on the reader; its text names the card")
    parser.add_argument("-v", "--verbose", action="store_true", help="print frames on standard error")
    args = parser.parse_args()

    encoder = Encoder(args.verbose)
    port = os.open(args.device, os.O_RDWR | os.O_NOCTTY)
    tty.setraw(port)

    inputs = [port, sys.stdin]

    buffer = bytearray()
    last_byte = time.monotonic()
    card_file_name = None

    while True:
        ready, _, _ = select.select(inputs, [], [], 0.02)

        if args.card_file:
            name = None
            if os.path.exists(args.card_file):
                with open(args.card_file) as file:
                    name = file.read().strip() or "card"
            if name != card_file_name:
                card_file_name = name
                if name:
                    encoder.put_card(name)
                else:
                    encoder.take_card()

        if sys.stdin in ready:
            line = sys.stdin.readline()
            if not line:
                inputs.remove(sys.stdin)
            else:
                words = line.split()
                if words and words[0] == "on":
                    encoder.put_card(words[1] if len(words) > 1 else "card")
                elif words and words[0] == "off":
                    encoder.take_card()

        if port in ready:
            buffer += os.read(port, 512)
            last_byte = time.monotonic()
        elif buffer and time.monotonic() - last_byte > FRAME_SILENCE:
            encoder.log("dropped " + hex_bytes(buffer))
            buffer.clear()

        while buffer:
            if buffer[0] != SLAVE_ADDRESS:
                del buffer[0]
                continue
            length = frame_length(buffer)
            if length is None or len(buffer) < length:
                # wait for more bytes; other functions are dropped after the silence, unanswered
                break
            frame = bytes(buffer[:length])
            if crc16(frame[:-2]) != int.from_bytes(frame[-2:], "little"):
                # no reply to a corrupt frame; look for the next frame start
                del buffer[0]
                continue
            del buffer[:length]
            reply = encoder.handle(frame)
            encoder.log("<- " + hex_bytes(frame) + "\n-> " + hex_bytes(reply))
            os.write(port, reply)


if __name__ == "__main__":
    main()
