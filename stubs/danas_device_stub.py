#!/usr/bin/env python3
"""Stand-in for the serial devices Danas talks to (python3 stdlib only).

It stands in for the I2M dataloggers and receivers that the program reaches through
i2m.onLine.SerialConnection: Dasy6 / Dasy-X (with the DASY6BL firmware bootloader), miniLAP2,
TC, DAE, TPMS receiver, TPMS/CAN receiver, 4-lambda controller, DataLog-PRO (USB side) and the
Chrome's USB settings.
It serves one pseudo-terminal, links it at the given path and answers the commands the way the
program's code sends and parses them, from its own state: settings written are read back,
circuits uploaded are listed, a formatted memory is empty, deleted files are gone.

    python3 stubs/danas_device_stub.py --type dasyx --link /tmp/danas-dev0 \
        --data ../shared/samples/sample_dasyx.dat

Make the program list the port with   java -Ddanas.serial.extra=/tmp/danas-dev0 ...
Types: dasy6 dasyx minilap tc dae tpms tpmscan lambda datalogpro chrome.
"""

import argparse
import fcntl
import math
import os
import select
import signal
import struct
import sys
import termios
import time
import tty
import zlib

SAMPLES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'shared', 'samples')
IDLE_LONE = 0.08    # a command without terminator is run after this much silence
IDLE_FLUSH = 0.015  # replies go out once the PC has stopped writing for this long
QUIET = False


def log(*a):
    if not QUIET:
        print(*a, file=sys.stderr, flush=True)


# ---------------------------------------------------------------- Dasy binary dumps

def frames(mem, val_len):
    """Frames of a Dasy6 (val_len 27) / Dasy-X (35) dump: (kind, offset, length)."""
    imp_len = 97 if val_len == 27 else 103
    kinds = ((b'$VAL', 'VAL', val_len), (b'$GPS', 'GPS', 28), (b'$NEW SESSION', 'SESSION', 12),
             (b'$SESSION', 'SESSION', 8), (b'$DATE', 'DATE', 13), (b'$IMPOS', 'IMPOS', imp_len),
             (b'$SETTI', 'SETTINGS', 500))
    i = 0
    while i < len(mem):
        for tag, kind, n in kinds:
            if mem.startswith(tag, i):
                yield kind, i, n
                i += n
                break
        else:
            i += 1


def gps_fields(fr):
    t, lon, lat, hms, knots = struct.unpack_from('<IiiII', fr, 5)
    return t, lon, lat, hms, knots


def ddmm(v, deg_digits):
    v = abs(v)
    minutes, frac = divmod(v, 10000)
    deg, mins = divmod(minutes, 60)
    return '%0*d%02d.%04d' % (deg_digits, deg, mins, frac)


def gps_line(fr):
    """A GPS frame as the text line a logger writes (same layout as ConvertiDasyX)."""
    t, lon, lat, hms, knots = gps_fields(fr)
    return '$GPS,%07d,A,%s,%s,%s,%s,%03d.%02d,%06d.%03d,' % (
        t, ddmm(lat, 2), 'N' if lat > 0 else 'S', ddmm(lon, 3), 'E' if lon > 0 else 'W',
        knots // 100, knots % 100, hms // 1000, hms % 1000)


def load_dump(path):
    """(first line, memory bytes after it) of a Dasy binary dump."""
    d = open(path, 'rb').read()
    nl = d.index(b'\n') + 1
    return d[:nl].strip(), d[nl:]


class LiveSource:
    """Sensor readings replayed from the $VAL frames of a Dasy dump, 10 rows a second."""

    def __init__(self, path):
        head, mem = load_dump(path)
        x = head.startswith(b'$DASY-X') or head.startswith(b'$Past')
        vl = 35 if x else 27
        self.rows = []
        for kind, i, n in frames(mem, vl):
            if kind != 'VAL':
                continue
            f = mem[i:i + n]
            u = lambda o: struct.unpack_from('<H', f, o)[0]
            if x:
                an = [u(9), u(11), u(13), u(15), u(17), u(19)]
                row = dict(front=u(5), rear=u(7), an=an, rpm=u(25), s1=u(27), s2=u(29))
            else:
                row = dict(front=u(5), rear=u(7), an=[u(9), u(11), u(13), u(15), 0, 0],
                           rpm=u(17), s1=u(19), s2=u(21))
            self.rows.append(row)
        self.t0 = time.time()

    def now(self):
        el = time.time() - self.t0
        return int(el * 100), self.rows[int(el * 10) % len(self.rows)]


# ---------------------------------------------------------------- base device

class Device:
    bootloader = False

    def __init__(self, port):
        self.port = port

    def reply(self, *lines):
        for l in lines:
            log('   -> %s' % (l if len(l) < 120 else l[:117] + '...'))
            self.port.out += l.encode('latin-1') + b'\r\n'

    def raw(self, b):
        self.port.out += b

    def line(self, s):
        pass

    def tick(self, now):
        pass


class Circuits:
    """Finish lines (t,NN,...) each with its splits (s,NN,...), kept as the device received them."""

    def __init__(self):
        self.c = {}
        self.last = None

    def store(self, s):
        f = s.split(',')
        try:
            n = int(f[1])
        except (IndexError, ValueError):
            return False
        if s[0] in 'tT':
            self.c[n] = [s, {}]
            self.last = n
        elif self.last is not None:
            self.c[self.last][1][n] = s
        return True

    def lines(self):
        out = []
        for n in sorted(self.c):
            t, sp = self.c[n]
            out.append(t)
            out.extend(sp[k] for k in sorted(sp))
        return out


def download_header(n):
    return 'DOWNLOAD BYTES:%d bytes' % n


# ---------------------------------------------------------------- Dasy6 / Dasy-X

class Dasy(Device):
    bootloader = True

    def __init__(self, port, x, data, live):
        super().__init__(port)
        self.x = x
        self.vl = 35 if x else 27
        self.head = b'$DASY-X' if x else b'$DASY6'
        self.mem = b''
        impos = None
        for p in data:
            _, m = load_dump(p)
            for kind, i, n in frames(m, self.vl):
                if kind == 'IMPOS' and impos is None:
                    impos = m[i:i + n].decode('latin-1')
            self.mem += m
        self.impos = self.cut_impos(impos or '$IMPOS,1000,10,29,5,2,1,63,65535,3,65535,300,0,0,0,1,0')
        self.settings = '$SETTINGS,' + ''.join('ANALOG%d,000.000,1023.000,' % i for i in range(1, 9)) + \
            '1950,15,45,1950,15,45,' + '1.000,' * 6 + '8,'
        self.circuits = Circuits()
        self.live = live
        self.prompt = None
        self.pargs = []
        self.firmware = 'FW 1.00'
        self.bl = None

    def cut_impos(self, s, old=None):
        v = [t for t in s.split(',') if t]
        keep = 17 if self.x else 16
        if self.x and len(v) == 16 and old:
            v.append(old.split(',')[16])
        return ','.join(v[:keep])

    def sessions(self):
        """(start, end, date, first GPS frame) of each session in memory."""
        starts = [i for kind, i, n in frames(self.mem, self.vl) if kind == 'SESSION']
        out = []
        for k, a in enumerate(starts):
            b = starts[k + 1] if k + 1 < len(starts) else len(self.mem)
            date, gps = '000000', None
            for kind, i, n in frames(self.mem[a:b], self.vl):
                if kind == 'DATE' and date == '000000':
                    date = self.mem[a + i + 6:a + i + 12].decode('latin-1')
                if kind == 'GPS':
                    gps = self.mem[a + i:a + i + n]
                    break
            out.append((a, b, date, gps))
        return out

    def send_block(self, payload):
        self.reply(download_header(len(payload)))
        log('   -> %d bytes' % len(payload))
        self.raw(payload)
        self.reply('READY')

    def line(self, s):
        if self.prompt == 'i' or self.prompt == 'j':
            which, self.prompt = self.prompt, None
            if which == 'i' and s.startswith('$IMPOS'):
                self.impos = self.cut_impos(s, self.impos)
            elif which == 'j' and s.startswith('$SETTING'):
                self.settings = s
            self.reply('READY')
            return
        if self.prompt == 'format':
            self.prompt = None
            if s.lower() == 's':
                self.mem = b''
                self.reply('Memoria formattata', 'READY')
            else:
                self.reply('READY')
            return
        if self.prompt == 'p':
            self.pargs.append(s)
            if len(self.pargs) == 2:
                self.prompt = None
                try:
                    a, b = int(self.pargs[0]), int(self.pargs[1])
                except ValueError:
                    a = b = 0
                if not 0 <= a <= b <= len(self.mem):
                    a = b = 0
                self.send_block(self.head + b'\r\n' + self.mem[a:b] if b > a else b'')
            return
        if s == '':
            self.reply('READY')
        elif s == 'i':
            self.reply(self.impos)
            self.prompt = 'i'
        elif s == 'j':
            self.reply(self.settings)
            self.prompt = 'j'
        elif s == '?':
            self.reply(self.head.decode() + ',' + self.firmware)
        elif s == 'v':
            self.reply(self.head.decode()[1:], self.firmware, 'READY')
        elif s == 'a':
            t, r = self.live.now()
            v = [t, r['front'], r['rear'], r['s1'], r['s2'], r['rpm'], 0, 0] + r['an']
            if self.x:
                v += [0] * 10 + [int(self.impos.split(',')[16])]
            else:
                v = v[:12]
            self.reply('$VALUE,' + ','.join(str(i) for i in v) + ',', 'READY')
        elif s == 'x':
            log('   (finish-line test)')
            self.reply('READY')
        elif s == 'c':
            self.reply('Formattare Memoria? S/N')
            self.prompt = 'format'
        elif s == 's':
            lines = []
            for k, (a, b, date, gps) in enumerate(self.sessions()):
                if gps:
                    _, lon, lat, hms, _ = gps_fields(gps)
                else:
                    lon = lat = hms = 0
                by = lambda v: ','.join(str(c) for c in struct.pack('<i', v))
                lines.append('$SESSIONE,%d,%d,0,%s,0,0,0,0,0,%s,%s,%s,' % (
                    k + 1, a, date, by(lon), by(lat), by(hms)))
            lines.append('$MEM FREE,%d' % len(self.mem))
            self.reply(*lines)
            self.reply('READY')
        elif s == 'p':
            self.prompt = 'p'
            self.pargs = []
        elif s == 'd':
            self.send_block(self.head + b'\r\n' + self.mem)
        elif s[:2] in ('t,', 's,', 'T,', 'S,'):
            self.circuits.store(s)
            self.reply('READY')
        elif s == 'l':
            self.reply(*self.circuits.lines())
            self.reply('READY')
        else:
            log('   (unknown command ignored)')

    def tick(self, now):
        if self.bl is not None and now - self.port.last_rx > 10:
            log('   bootloader: no data for 10 s, back to normal mode')
            self.bl = None

    # firmware bootloader: ':' then the binary Intel-HEX record, answered 'k' (or 'f' at the end)
    def start_bootloader(self):
        log('   (bootloader)')
        self.bl = {'rec': None, 'data': bytearray(), 'count': 0}

    def feed(self, c):
        bl = self.bl
        if bl['rec'] is None:
            if c == ord(':'):
                bl['rec'] = bytearray()
            return
        r = bl['rec']
        r.append(c)
        if len(r) < 1 or len(r) < r[0] + 5:
            return
        bl['rec'] = None
        if sum(r) & 0xFF:
            log('   bootloader: bad checksum -> e')
            self.raw(b'e')
            return
        typ = r[3]
        if typ == 0:
            bl['data'] += r[4:4 + r[0]]
            bl['count'] += 1
        if typ == 1:
            self.firmware = 'FW %08X' % (zlib.crc32(bytes(bl['data'])) & 0xFFFFFFFF)
            log('   bootloader: %d records, %d bytes, now %s' % (bl['count'], len(bl['data']), self.firmware))
            self.raw(b'f')
            self.bl = None
        else:
            self.raw(b'k')


# ---------------------------------------------------------------- miniLAP2

class MiniLap(Device):

    def __init__(self, port, data):
        super().__init__(port)
        self.sess = []
        for p in data:
            self.sess += self.text_sessions(p)
        self.circuits = Circuits()
        self.prompt = None

    @staticmethod
    def text_sessions(path):
        with open(path, 'rb') as f:
            first = f.readline()
        lines = []
        if first.startswith(b'$DASY'):
            head, mem = load_dump(path)
            for kind, i, n in frames(mem, 35 if head.startswith(b'$DASY-X') else 27):
                fr = mem[i:i + n]
                if kind == 'SESSION':
                    lines.append('$NEW SESSION')
                elif kind == 'DATE':
                    lines.append(fr.decode('latin-1'))
                elif kind == 'GPS':
                    lines.append(gps_line(fr))
        else:
            for l in open(path, encoding='latin-1'):
                l = l.rstrip('\r\n')
                if l.startswith(('$NEW SESSION', '$DATE', '$GPS', '$VALUE')):
                    lines.append(l)
        out = []
        for l in lines:
            if l.startswith('$NEW SESSION') or not out:
                out.append([])
            out[-1].append(l)
        return [('\r\n'.join(s) + '\r\n').encode('latin-1') for s in out]

    def line(self, s):
        if self.prompt == 'format':
            self.prompt = None
            if s.lower() == 's':
                self.sess = []
                self.reply('READY', 'Dati cancellati', 'READY')
            else:
                self.reply('READY')
            return
        if s in ('', 'q', 'S'):
            self.reply('READY')
        elif s == '?':
            self.reply('$miniLAP2,v2.00', 'READY')
        elif s == 'c':
            self.reply('Cancellare tutti i dati? S/N')
            self.prompt = 'format'
        elif s == 'd':
            self.block(b''.join(self.sess))
        elif s == 'r':
            pos = 0
            for k, blob in enumerate(self.sess):
                gps = [l for l in blob.decode('latin-1').split('\r\n') if l.startswith('$GPS')]
                date = [l for l in blob.decode('latin-1').split('\r\n') if l.startswith('$DATE')]
                g = gps[0].split(',') if gps else ['', '', '', '0000.0000', 'N', '00000.0000', 'E', '', '000000.000']
                d = date[0].split(',')[1] if date else '000000'
                self.reply('$SESSIONE,%d,0,%s,0,0,0,%s,%s,%s,%s,0,%s,%d,%d,' % (
                    k + 1, d, g[3], g[4], g[5], g[6], g[8][:6], pos, pos + len(blob)))
                pos += len(blob)
            self.reply('READY')
        elif s.startswith('p,'):
            try:
                n = int(s.split(',')[1])
                blob = self.sess[n - 1] if n >= 1 else b''
            except (ValueError, IndexError):
                blob = b''
            self.block(blob)
        elif s[:2] in ('t,', 's,', 'T,', 'S,'):
            self.circuits.store(s)
            self.reply('READY')
        elif s == 'l':
            self.reply(*self.circuits.lines())
            self.reply('READY')
        else:
            log('   (unknown command ignored)')

    def block(self, data):
        payload = b'$MINILAP2\r\n' + data
        self.reply(download_header(len(payload)))
        log('   -> %d bytes' % len(payload))
        self.raw(payload)
        self.reply('READY')


# ---------------------------------------------------------------- TC probe

class Tc(Device):

    def __init__(self, port):
        super().__init__(port)
        self.circuits = Circuits()
        self.attiva = False
        self.dop = 50

    def line(self, s):
        if s[:2] in ('t,', 's,', 'T,', 'S,'):
            self.circuits.store(s)        # the TC answers only at the closing 'e'
            return
        while s[:1] in ('A', 'V'):
            self.attiva = s[0] == 'A'
            s = s[1:]
        if s.startswith('P') and s[1:].isdigit():
            self.dop = int(s[1:])
            log('   (recording %s, min DOP %d)' % ('on' if self.attiva else 'off', self.dop))
        elif s in ('', '$I2MSRLDAE', '$DOWNL', 'e'):
            self.reply('READY')
        elif s == 'l':
            self.reply(*self.circuits.lines())
            self.reply('READY')
        elif s == 'M':
            self.reply('ATTIVA' if self.attiva else 'DISATTIVA')
        elif s == 'O':
            self.reply('%03d' % self.dop)
        elif s:
            log('   (unknown command ignored)')


# ---------------------------------------------------------------- DAE

class Dae(Device):

    def __init__(self, port):
        super().__init__(port)
        self.imp = [1, 1, 2, 1, 1, 1]   # n rpm, n speed, n analog, pulses rpm, speed1, speed2
        self.hz = 10

    def imp_line(self):
        return '$IMPOSDAE,' + ','.join(str(v) for v in self.imp) + ','

    def line(self, s):
        if s in ('', '$I2MSRLDAE'):
            self.reply('READY')
        elif s == '$IMPOSDAE':
            self.reply(self.imp_line(), 'READY')
        elif s.startswith('$IMPOSDAE,'):
            try:
                self.imp = [int(v) for v in s.split(',')[1:7]]
            except ValueError:
                pass
            self.reply(self.imp_line(), 'READY')
        elif s in ('$FREQ10HZ', '$FREQ05HZ'):
            self.hz = 10 if s == '$FREQ10HZ' else 5
            self.reply('READY')
        elif s == '$FREQ,':
            self.reply('$FREQ%02dHZ' % self.hz, 'READY')
        else:
            log('   (unknown command ignored)')


# ---------------------------------------------------------------- receivers (TPMS, TPMS/CAN, lambda)

def tpms_values(ident, now):
    """Simulated reading of sensor `ident`: (battery, temp+55, pressure raw)."""
    bar = 1.9 + (ident % 5) * 0.1 + 0.05 * math.sin(now / 7.0 + ident)
    press = int(round(((bar + 1.0) * 100 - 98.624) / 1.376))
    temp = 40 + ident % 20 + int(5 * math.sin(now / 11.0))
    return 3, temp + 55, press


class Tpms(Device):
    # sensors in range: id, RSSI raw (dBm = raw/2 - 130); 2345678 sits next to the receiver
    SENSORS = ((1234567, 120), (7654321, 116), (2345678, 182))

    def __init__(self, port):
        super().__init__(port)
        self.stream = False
        self.next = 0
        self.k = 0

    def line(self, s):
        if s in ('', 'q'):
            self.reply('Ready')
        elif s == '$E':
            self.stream = False
        elif s in ('$A', '$I'):
            self.stream = True
        else:
            log('   (unknown command ignored)')

    def tick(self, now):
        if self.stream and now >= self.next:
            self.next = now + 0.4
            ident, rssi = self.SENSORS[self.k % len(self.SENSORS)]
            self.k += 1
            b, t, p = tpms_values(ident, now)
            self.port.stream('$TPMS,%d,0,%d,%d,%d,%d' % (ident, b, t, p, rssi))


class TpmsCan(Device):

    def __init__(self, port):
        super().__init__(port)
        # 000 baud code, 001 front CAN id, 002 rear CAN id, 003 bike type, 004.. sensor ids
        self.reg = {0: 1, 1: 0x610, 2: 0x611, 3: 0, 4: 16777216 + 1234567, 5: 33554432 + 7654321, 6: 16777215}
        self.stream = False
        self.next = 0
        self.k = 0

    def ids(self):
        out, n = [], 4
        while self.reg.get(n, 4294967295) not in (16777215, 4294967295):
            out.append(self.reg[n] % 16777216)
            n += 1
        return out

    def line(self, s):
        f = s.split(',')
        if s in ('', 'q'):
            self.reply('Ready')
        elif s == '$V':
            self.reply('$VER,2')
        elif s == '$M':
            self.stream = False
            self.reply('Ready')
        elif s == '$S':
            self.reply('Ready')
            self.stream = True
        elif s == '$E':
            self.stream = False
        elif f[0] == '$WD' and len(f) >= 3:
            self.reg[int(f[1])] = int(f[2])
            self.reply('Ready')
        elif f[0] == '$RD' and len(f) >= 2:
            self.reply('$RD,%s,%d' % (f[1], self.reg.get(int(f[1]), 4294967295)))
        else:
            log('   (unknown command ignored)')

    def tick(self, now):
        ids = self.ids()
        if self.stream and ids and now >= self.next:
            self.next = now + 0.5
            ident = ids[self.k % len(ids)]
            self.k += 1
            b, t, p = tpms_values(ident, now)
            self.port.stream('$TPMS,%d,0,%d,%d,%d,%d' % (ident, b, t, p, 120))


class Lambda(Device):

    def __init__(self, port):
        super().__init__(port)
        # baud,id1,id2,term,rpm,moto,idRpm,b0,b1,mask,div,multi,mpxVal
        self.sett = [3, 1, 2, 1, 1, 0, 256, 1, 0, 65535, 0, 8, 0]
        self.t0 = time.time()

    def line(self, s):
        if s in ('', 'q'):
            self.reply('Ready')
        elif s == '$CFG':
            self.reply('$SETT,' + ','.join(str(v) for v in self.sett) + ',')
        elif s.startswith('$SETT,'):
            try:
                self.sett = [int(v) for v in s.split(',')[1:14]]
            except ValueError:
                pass
            self.reply('$SETT,' + ','.join(str(v) for v in self.sett) + ',')
        elif s == '$LAMBDA':
            el = time.time() - self.t0
            afr = [13.0 + 0.8 * math.sin(el / 2.0 + k) for k in range(4)]
            l = [int((a - 8) / 0.013685) for a in afr]
            t = [700 + int(60 * math.sin(el / 5.0 + k)) for k in range(4)]
            self.reply('$LAMBDA,' + ','.join(str(v) for v in l + t) + ',')
        else:
            log('   (unknown command ignored)')


# ---------------------------------------------------------------- DataLog-PRO (USB)

class DataLogPro(Device):
    ACQ = ('AcquisitionWifiSettings,XXXXXXXXXXXX,10,1,0,0,20, , ,I2M,1,1,0,0,0000000,0000000,0,0, , ,0,0,XXXXXXXXXXXX,'
           + '0000000,' * 8 + '0,1,0,0,0,0,0, , ,0,0,')
    OPT = 'OptionWifiSettings,0,0,0,0,0,0,0,0,0,'
    CONV = ('ConversionWifiSettings,' + ''.join('0.0,1023.0,Analog%d,' % i for i in range(1, 9)) +
            '0.0,1023.0,EXT1,0.0,1023.0,EXT2,4,4,4,4,4,4,4,4,4,4,1.0,2.0,3.0,4.0,5.0,6.0,2,1950,44,3,15,'
            '1980,44,3,15,0,8,0,0,12.5,1023.0,1023.0,110.0,0,1,1,0,0,')

    def __init__(self, port, data, live, key):
        super().__init__(port)
        self.files = []
        for p in data:
            self.files.append(self.file_entry(p, len(self.files) + 1))
        self.sessions = len(self.files) + 1
        self.last = len(self.files)
        self.acq = [t for t in self.ACQ.split(',') if t]
        self.opt = self.OPT
        self.conv = self.CONV
        self.can = ['0,0,canaleBase,0,0.0,1023.0,0,000,0,1,1111111111111111,1,0,8,0'] + \
            ['%d,0,CAN%d,1,0.0,1023.0,0,0000,0,1,1111111111111111,0,0,8,0,1,' % (i, i) for i in range(1, 136)]
        self.marce = 'MarceWifiSettings,0.0,1.0,2.0,3.0,4.0,5.0,6.0,'
        self.sw = 'SW1.00'
        self.fw = 'FW1.00'
        self.live = live
        self.key = key
        self.mounted = False
        self.job = []      # (time, line) replies still to come (progress of long operations)

    @staticmethod
    def file_entry(path, number):
        text = open(path, 'rb').read()
        date, hms = '01/01/2000', '000000'
        for l in text.decode('latin-1').splitlines():
            if l.startswith('$DATE,') and date == '01/01/2000':
                d = l.split(',')[1]
                date = '%s/%s/20%s' % (d[0:2], d[2:4], d[4:6])
            if l.startswith('$GPS,'):
                f = l.split(',')
                if len(f) > 8 and len(f[8]) >= 6:
                    hms = f[8][:6]
                    break
        name = os.path.basename(path)
        return dict(name=name, circuit=os.path.splitext(name)[0][:12], date=date, hms=hms,
                    kb=(len(text) + 1023) // 1024, text=text, number=number)

    def acq_line(self):
        return ','.join(self.acq + [self.sw, self.fw, str(self.sessions), str(self.last)]) + ','

    def later(self, delay, *lines):
        at = time.time()
        for l in lines:
            at += delay
            self.job.append((at, l))

    def tick(self, now):
        while self.job and self.job[0][0] <= now:
            self.reply(self.job.pop(0)[1])

    def key_file(self, prefix):
        if not self.key or not os.path.isdir(self.key):
            return None, False
        for n in sorted(os.listdir(self.key)):
            if n.lower().startswith(prefix):
                return n, True
        return None, True

    def line(self, s):
        f = s.split(',')
        if s == 'Ready':
            self.reply('Ready')
        elif s == '$ListaFile':
            for e in self.files:
                self.reply('%s,%s,%d,%s,%s,%d,' % (e['circuit'], e['date'], e['kb'], e['name'], e['hms'], e['number']))
            self.reply('$FineLista')
        elif s == 'RiceviSettaggi':
            self.reply(self.acq_line(), self.opt, self.conv,
                       'CanWifiSettings;' + ';'.join(self.can) + ';' + self.marce, 'FineSettaggi')
        elif s.startswith('AcquisitionWifiSettings,'):
            # the PC sends no field between tipoFasciaBT and hotspot: the reply keeps the device's own one there
            v = [t for t in s.split(',') if t]
            self.acq = v[:36] + self.acq[36:37] + v[36:]
        elif s.startswith('OptionWifiSettings,'):
            self.opt = s
        elif s.startswith('ConversionWifiSettings,'):
            self.conv = s
        elif s.startswith('CanWifiSettings,'):
            i = int(f[1])
            if 0 <= i < 136:
                self.can[i] = s[len('CanWifiSettings,'):]
        elif s.startswith('MarceWifiSettings,'):
            self.marce = s
        elif s == 'SettaggiInviati':
            self.reply('SettaggiRicevuti')
        elif s == '$ONLINE':
            t, r = self.live.now()
            conv = [c for c in self.conv.split(',') if c]
            an = []
            for k, raw in enumerate([r['front'], r['rear']] + r['an']):
                lo, hi = float(conv[1 + 3 * k]), float(conv[2 + 3 * k])
                an.append(lo + raw * (hi - lo) / 1023.0)
            rpm = 0 if r['rpm'] in (0, 65535) else 37.5e6 / r['rpm']
            kmh = lambda v: 0 if v in (0, 65535) else 91406.0 / v
            fl = lambda vals: ','.join('%.2f' % v for v in vals)
            b1, t1, p1 = tpms_values(1234567, time.time())
            b2, t2, p2 = tpms_values(7654321, time.time())
            bar = lambda p: (1.376 * p + 98.624) / 100 - 1
            lines = ['$ON_TPMS,' + fl([bar(p1), bar(p2), t1 - 55, t2 - 55]),
                     '$ON_DIGI,' + fl([kmh(r['s1']), kmh(r['s2']), rpm]),
                     '$ON_ANAL,' + fl(an), '$ON_MULTI,' + fl([0] * 10)]
            lines += ['$ON_CAN%d,' % k + fl([0] * 20) for k in range(1, 8)]
            lines.append('$RSSI,120,116')
            for l in lines:
                self.port.out += l.encode() + b'\r\n'
        elif s == '$ONLINERAW':
            t, r = self.live.now()
            self.reply('$ON_RAW,' + ','.join(str(v) for v in [r['front'], r['rear']] + r['an']))
        elif s == '$ResetSessioni':
            self.sessions, self.last = 1, 0
            self.reply('$NumeroAzzerato')
        elif f[0] == '$CancellaFile' and len(f) > 1:
            i = int(f[1])
            if 0 <= i < len(self.files):
                log('   (deleted %s)' % self.files[i]['name'])
                del self.files[i]
            self.reply('$FileCancellato')
        elif s == '$Monta':
            self.mounted = bool(self.key) and os.path.isdir(self.key)
            self.reply('$CHIAVETTA_MONTATA' if self.mounted else '$NO_CHIAVETTA')
        elif s == '$Smonta':
            self.mounted = False
        elif f[0] == '$DownloadFileLogger' and len(f) > 1:
            i = int(f[1])
            if not self.mounted or not 0 <= i < len(self.files):
                self.reply('$NO_CHIAVETTA')
                return
            e = self.files[i]
            with open(os.path.join(self.key, e['name']), 'wb') as out:
                out.write(e['text'])
            log('   (copied %s to %s)' % (e['name'], self.key))
            self.later(0.2, '$Perc,25', '$Perc,50', '$Perc,75', '$Perc,100', '$File copiato')
        elif s in ('$UpdateFirmware', '$UpdateSoftware'):
            fw = s == '$UpdateFirmware'
            name, key = self.key_file('firmware' if fw else 'software')
            if not key:
                self.reply('$ErroreChiavetta')
            elif not name:
                self.reply('$ErroreUpdateFirmware' if fw else '$ErroreUpdateSoftware')
            elif fw:
                self.fw = os.path.splitext(name)[0]
                self.later(0.3, '$Perc,20', '$Perc,40', '$Perc,60', '$Perc,80', '$Perc,100', '$UpdateConcluso')
            else:
                self.sw = os.path.splitext(name)[0]
                self.later(0.3, '$UpdateSoftwareSuperato')
        elif s:
            log('   (unknown command ignored)')


# ---------------------------------------------------------------- Chrome (USB settings)

class Chrome(Device):
    """Chrome settings over USB (ChromeSettingsDialog): parametric sensors and shift-light thresholds."""

    def __init__(self, port):
        super().__init__(port)
        lin = ','.join('%.1f,%.1f,%.1f' % ((i * 1023) // 9, (i * 1023) // 9, (i * 1023) // 9) for i in range(10))
        self.param = 'ParametriciWifiSettings,10,10,10,' + lin + ','
        self.led = 'MarceLedWifiSettings,6000,9000,' + ','.join(
            str(6000 + 500 * k) for g in range(6) for k in range(7)) + ','

    def line(self, s):
        if s == 'Ready':
            self.reply('Ready')
        elif s == 'RiceviSettaggi':
            self.reply(self.param, self.led, 'FineSettaggi')
        elif s.startswith('ParametriciWifiSettings,'):
            self.param = s
        elif s.startswith('MarceLedWifiSettings,'):
            self.led = s
        elif s == 'SettaggiInviati':
            self.reply('SettaggiRicevuti')
        elif s:
            log('   (unknown command ignored)')


# ---------------------------------------------------------------- pseudo-terminal

class Port:

    def __init__(self, link):
        self.master, self.slave = os.openpty()
        tty.setraw(self.slave)
        os.set_blocking(self.master, False)
        self.name = os.ttyname(self.slave)
        os.chmod(self.name, 0o666)
        self.link = link
        if os.path.islink(link):
            os.unlink(link)
        os.symlink(self.name, link)
        self.out = bytearray()
        self.pending = bytearray()
        self.prev_term = None
        self.last_rx = 0.0
        self.dev = None

    def stream(self, line):
        """Unsolicited data: written only if it fits now, never queued behind replies."""
        if self.out:
            return
        try:
            os.write(self.master, line.encode() + b'\r\n')
        except BlockingIOError:
            pass

    def receive(self, data):
        dev = self.dev
        for c in data:
            if dev.bootloader and dev.bl is not None:
                dev.feed(c)
                continue
            if c in (10, 13):
                if not self.pending and self.prev_term is not None and c != self.prev_term:
                    self.prev_term = None       # LF CR or CR LF: one terminator
                    continue
                self.prev_term = c
                self.command(self.pending.decode('latin-1'))
                self.pending.clear()
                continue
            self.prev_term = None
            self.pending.append(c)
            if dev.bootloader and self.pending.endswith(b'DASY6BL'):
                self.pending.clear()
                log('<- DASY6BL')
                dev.start_bootloader()

    def command(self, s):
        log('<- %s' % (s if len(s) < 120 else s[:117] + '...'))
        self.dev.line(s)

    def run(self):
        while True:
            now = time.time()
            r, _, _ = select.select([self.master], [], [], 0.005)
            if r:
                try:
                    data = os.read(self.master, 65536)
                except (BlockingIOError, OSError):
                    data = b''
                if data:
                    self.last_rx = time.time()
                    self.receive(data)
            now = time.time()
            if self.pending and now - self.last_rx >= IDLE_LONE:
                s = self.pending.decode('latin-1')   # letters sent without terminator
                self.pending.clear()
                self.command(s)
            self.dev.tick(now)
            binary = self.dev.bootloader and self.dev.bl is not None
            if self.out and (binary or now - self.last_rx >= IDLE_FLUSH):
                try:
                    n = os.write(self.master, bytes(self.out[:4096]))
                    del self.out[:n]
                except BlockingIOError:
                    pass
            try:
                fcntl.ioctl(self.slave, termios.TIOCNXCL)   # let the program reopen the port
            except OSError:
                pass

    def close(self):
        if os.path.islink(self.link) and os.readlink(self.link) == self.name:
            os.unlink(self.link)


def main():
    global QUIET
    ap = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    ap.add_argument('--type', required=True,
                    choices=['dasy6', 'dasyx', 'minilap', 'tc', 'dae', 'tpms', 'tpmscan', 'lambda', 'datalogpro',
                             'chrome'])
    ap.add_argument('--link', default='/tmp/danas-dev0', help='symlink made to the pseudo-terminal')
    ap.add_argument('--data', action='append',
                    help='session file held in memory (repeatable): Dasy dump for dasy6/dasyx/minilap, '
                         'Danas text for datalogpro')
    ap.add_argument('--live', help='Dasy dump whose $VAL rows are replayed as live readings')
    ap.add_argument('--usb-key', help='DataLog-PRO: folder standing for the USB key')
    ap.add_argument('--quiet', action='store_true')
    a = ap.parse_args()
    QUIET = a.quiet

    def sample(n):
        return os.path.normpath(os.path.join(SAMPLES, n))
    default_data = {'dasy6': [sample('sample_dasy6.dat')], 'dasyx': [sample('sample_dasyx.dat')],
                    'minilap': [sample('sample_dasyx.dat')],
                    'datalogpro': [sample('sample_session.dat'), sample('sample_legacy.dat')]}
    data = a.data or default_data.get(a.type, [])
    live_path = a.live or (data[0] if a.type in ('dasy6', 'dasyx') else sample('sample_dasyx.dat'))

    port = Port(a.link)
    if a.type in ('dasy6', 'dasyx'):
        port.dev = Dasy(port, a.type == 'dasyx', data, LiveSource(live_path))
    elif a.type == 'minilap':
        port.dev = MiniLap(port, data)
    elif a.type == 'tc':
        port.dev = Tc(port)
    elif a.type == 'dae':
        port.dev = Dae(port)
    elif a.type == 'tpms':
        port.dev = Tpms(port)
    elif a.type == 'tpmscan':
        port.dev = TpmsCan(port)
    elif a.type == 'lambda':
        port.dev = Lambda(port)
    elif a.type == 'chrome':
        port.dev = Chrome(port)
    else:
        port.dev = DataLogPro(port, data, LiveSource(live_path), a.usb_key)

    def stop(*_):
        port.close()
        sys.exit(0)
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    log('%s stand-in on %s (link %s)' % (a.type, port.name, a.link))
    try:
        port.run()
    finally:
        port.close()


if __name__ == '__main__':
    main()
