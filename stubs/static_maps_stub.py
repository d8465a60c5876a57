#!/usr/bin/env python3
# Stand-in for the Google Static Maps API (https://maps.googleapis.com/maps/api/staticmap),
# which Mappa ▸ Google Maps (i2m/mappa/Mappa2D.java, ImmagineSfondo) uses for the satellite
# background of the track map. The real service needs a network and a paid API key.
#
# For each request ?center=LAT,LON&zoom=Z&size=WxH[&scale=S] it answers a PNG of (W*S)x(H*S)
# pixels, as Google does: a gradient with the meridians and parallels drawn where Google's
# Web-Mercator image would have them (lines every "round" step of degrees, a red cross at the
# centre), so the background's alignment with the track can be seen. maptype and key are ignored.
#
# Start:  python3 stubs/static_maps_stub.py [port]        (default 8088, listens on 127.0.0.1)
# Then run Danas with  -Ddanas.mapsUrl=http://127.0.0.1:8088/staticmap  and any API key.

import math
import re
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs


def png(larghezza, altezza, pixel):
    """PNG RGB 8 bit from a bytearray of larghezza*altezza*3 bytes."""
    def chunk(tipo, dati):
        return struct.pack(">I", len(dati)) + tipo + dati + struct.pack(">I", zlib.crc32(tipo + dati))
    riga = larghezza * 3
    grezzo = b"".join(b"\x00" + bytes(pixel[y * riga:(y + 1) * riga]) for y in range(altezza))
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", larghezza, altezza, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(grezzo, 6))
            + chunk(b"IEND", b""))


def mercatore(lat, lon, mondo):
    """World pixel coordinates (Web Mercator) of lat/lon for a world of mondo pixels."""
    s = math.sin(math.radians(lat))
    return ((lon + 180.0) / 360.0 * mondo,
            (0.5 - math.log((1 + s) / (1 - s)) / (4 * math.pi)) * mondo)


def immagine(lat0, lon0, zoom, w, h, scala):
    W, H = w * scala, h * scala
    pixel = bytearray(W * H * 3)
    for x in range(W):                      # gradient: red grows left to right
        pixel[x * 3] = 40 + 100 * x // max(W - 1, 1)
        pixel[x * 3 + 1] = 90
    primaRiga = bytes(pixel[0:W * 3])
    for y in range(H):                      # blue grows top to bottom
        riga = bytearray(primaRiga)
        riga[2::3] = bytes([40 + 100 * y // max(H - 1, 1)]) * W
        pixel[y * W * 3:(y + 1) * W * 3] = riga

    def punto(x, y, colore):
        if 0 <= x < W and 0 <= y < H:
            pixel[(y * W + x) * 3:(y * W + x) * 3 + 3] = colore

    mondo = 256.0 * (2 ** zoom) * scala
    cx, cy = mercatore(lat0, lon0, mondo)

    def px(lat, lon):
        x, y = mercatore(lat, lon, mondo)
        return int(round(W / 2 + x - cx)), int(round(H / 2 + y - cy))

    # grid step: the smallest 1-2-5 step of degrees giving at least 40 pixels between lines
    minimo = 40 * 360.0 / mondo
    passo = next(p for p in (m * 10.0 ** e for e in range(-6, 3) for m in (1, 2, 5)) if p >= minimo)
    latA, lonA = lat0 - passo * (H / 40 + 1), lon0 - passo * (W / 40 + 1)
    latB, lonB = lat0 + passo * (H / 40 + 1), lon0 + passo * (W / 40 + 1)
    bianco = b"\xe6\xe6\xe6"
    lon = math.floor(lonA / passo) * passo
    while lon <= lonB:                      # meridians
        x, _ = px(lat0, lon)
        for y in range(H if 0 <= x < W else 0):
            punto(x, y, bianco)
        lon += passo
    lat = math.floor(latA / passo) * passo
    while lat <= latB:                      # parallels
        _, y = px(lat, lon0)
        for x in range(W if 0 <= y < H else 0):
            punto(x, y, bianco)
        lat += passo
    for d in range(-15 * scala, 15 * scala + 1):   # red cross at the centre
        for s in (-1, 0, 1):
            punto(W // 2 + d, H // 2 + s, b"\xff\x20\x20")
            punto(W // 2 + s, H // 2 + d, b"\xff\x20\x20")
    return png(W, H, pixel)


class Gestore(BaseHTTPRequestHandler):
    def log_message(self, formato, *argomenti):   # like Mappa2D, keep the API key out of the log
        super().log_message(formato, *(re.sub(r"key=[^&\s]*", "key=***", str(a)) for a in argomenti))

    def do_GET(self):
        q = parse_qs(urlparse(self.path).query)
        try:
            lat0, lon0 = (float(v) for v in q["center"][0].split(","))
            w, h = (int(v) for v in q["size"][0].lower().split("x"))
            zoom = int(q.get("zoom", ["15"])[0])
            scala = int(q.get("scale", ["1"])[0])
            if w <= 0 or h <= 0:
                raise ValueError("size")
        except (KeyError, ValueError) as e:
            self.send_error(400, "bad request: %s" % e)
            return
        dati = immagine(lat0, lon0, zoom, w, h, scala)
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(dati)))
        self.end_headers()
        self.wfile.write(dati)


if __name__ == "__main__":
    porta = int(sys.argv[1]) if len(sys.argv) > 1 else 8088
    print("Static Maps stand-in on http://127.0.0.1:%d/staticmap" % porta, flush=True)
    ThreadingHTTPServer(("127.0.0.1", porta), Gestore).serve_forever()
