#!/usr/bin/env python3
"""Stand-in for the Chrome Plus/Pro WiFi logger (python3 stdlib only, loopback only).

It stands in for the logger that Online > WiFi Chrome Plus/Pro (i2m.wifi.WifiDialog) finds and
talks to, also as the DataLog-PRO reached by Configura DataLog-PRO > Invia/Ricevi WiFi and the
Chrome reached by the circuit dialog over WiFi. It announces itself every second on the multicast
group 230.0.0.1:4446 through the loopback interface, and serves TCP port 3333 on 127.0.0.1,
answering from its own state: the session files of a folder (listed, downloaded; a deleted one is
gone from the logger's list, the folder itself is left alone), the circuits it is sent, and the
settings it is sent, kept in the device's own reply format (the same state as the DataLog-PRO of
stubs/danas_device_stub.py).

    python3 stubs/chrome_wifi_stub.py /folder/with/sessions &
    cd target && java -Ddanas.wifi.loopback=true -Ddanas.wifi.hotspot=127.0.0.1 -cp "danas.jar:lib/*" i2m.MainFrame
"""

import argparse
import os
import socket
import socketserver
import sys
import threading
import time

sys.dont_write_bytecode = True   # no __pycache__ left in stubs/
import danas_device_stub as dev_stub  # noqa: E402

HOST = '127.0.0.1'
GROUP, GROUP_PORT = '230.0.0.1', 4446
SETTINGS = ('RiceviSettaggi', 'SettaggiInviati')


class Answers:
    """Stands for the serial port of danas_device_stub: collects the device's replies."""

    def __init__(self):
        self.out = bytearray()


class Logger:

    def __init__(self, folder):
        paths = sorted(os.path.join(folder, n) for n in os.listdir(folder))
        self.answers = Answers()
        self.dev = dev_stub.DataLogPro(self.answers, [p for p in paths if os.path.isfile(p)], None, None)
        self.circuits = []
        self.lock = threading.Lock()

    def command(self, s):
        """The lines (bytes) the logger sends back for one command line of the PC."""
        f = s.split(',')
        files = self.dev.files
        if s == 'ListaFile':
            out = ['%s,%s,%d,%s,%s,%d,' % (e['circuit'], e['date'], e['kb'], e['name'], e['hms'], e['number'])
                   for e in files] + ['FineLista']
        elif f[0] == 'DownloadFile' and len(f) > 1 and 0 <= int(f[1]) < len(files):
            text = files[int(f[1])]['text']
            lines = text.split(b'\n')
            if text.endswith(b'\n'):
                lines.pop()
            return b''.join(l + b'\n' for l in lines) + b'FineDownloadFile\n'
        elif f[0] == 'CancellaFile' and len(f) > 1:
            if 0 <= int(f[1]) < len(files):
                dev_stub.log('   (deleted %s)' % files[int(f[1])]['name'])
                del files[int(f[1])]
            out = ['FileCancellato']
        elif s == 'CircuitiInizio':
            self.circuits = []
            out = []
        elif s.startswith('Circuito:'):
            self.circuits.append(s[len('Circuito:'):])
            out = []
        elif s == 'Traguardi':
            out = self.finish_lines() + ['FineTraguardi']
        elif s in SETTINGS or s.startswith(('AcquisitionWifiSettings,', 'OptionWifiSettings,',
                                            'ConversionWifiSettings,', 'CanWifiSettings,', 'MarceWifiSettings,')):
            self.dev.line(s)
            out, self.answers.out = bytes(self.answers.out), bytearray()
            return out
        else:
            out = []
        return b''.join(l.encode('latin-1') + b'\r\n' for l in out)

    def finish_lines(self):
        """Circuits as t,/s, lines. A Chrome string is NAME;lat,N;lon,E;dir; then split 1 and 2
        (3 fields each), 9 lap times, split 3, 2 times; a split at 0000.0000,S 00000.0000,E is unset."""
        out = []
        for n, c in enumerate(self.circuits, 1):
            f = c.split(';')
            out.append('t,%02d,%-8.8s,%s,%s,%s,1,0,0,' % (n, f[0], f[1], f[2], f[3]))
            k = 0
            for i in (4, 7, 19):
                if len(f) > i + 2 and not (f[i].startswith('0000.0000,') and f[i + 1].startswith('00000.0000,')):
                    k += 1
                    out.append('s,%02d,%-8.8s,%s,%s,%s,1,0,' % (k, 'SPLIT%d' % k, f[i], f[i + 1], f[i + 2]))
        return out


class Client(socketserver.StreamRequestHandler):

    def handle(self):
        dev_stub.log('PC connected from %s' % (self.client_address,))
        for raw in self.rfile:
            s = raw.decode('latin-1').strip('\r\n')
            if not s:
                continue                 # every command is followed by an empty line
            dev_stub.log('<- %s' % (s if len(s) < 120 else s[:117] + '...'))
            if s == 'Disconnetti':
                break
            with self.server.logger.lock:
                try:
                    reply = self.server.logger.command(s)
                except ValueError:
                    reply = b''
            self.wfile.write(reply)
        dev_stub.log('PC gone')


def announce(name):
    s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM, socket.IPPROTO_UDP)
    s.setsockopt(socket.IPPROTO_IP, socket.IP_MULTICAST_IF, socket.inet_aton(HOST))
    s.setsockopt(socket.IPPROTO_IP, socket.IP_MULTICAST_LOOP, 1)
    while True:
        s.sendto(name.encode('latin-1'), (GROUP, GROUP_PORT))
        time.sleep(1)


def main():
    ap = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    ap.add_argument('folder', help='folder whose files are the logger\'s sessions')
    ap.add_argument('--name', default='I2M', help='text of the announcement')
    ap.add_argument('--quiet', action='store_true')
    a = ap.parse_args()
    dev_stub.QUIET = a.quiet
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    server = socketserver.ThreadingTCPServer((HOST, 3333), Client)
    server.daemon_threads = True
    server.logger = Logger(a.folder)
    threading.Thread(target=announce, args=(a.name,), daemon=True).start()
    print('WiFi logger stand-in on %s:3333, announced on %s:%d' % (HOST, GROUP, GROUP_PORT), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
