#!/bin/sh
# Stand-in for the promo server, which can't be had here: serves the promo feed promos.json
# of this folder on loopback, at the address that the promo_url string resource names.
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory "$(dirname "$0")"
