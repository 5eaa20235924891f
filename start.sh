#!/usr/bin/env bash
# Starts the app as its host does: the stand-in server (stubs/server.py; extra arguments go to it), then
# MainActivity under Robolectric (src/test/java/com/ralnetro/gateway/AppStart.java), which saves PNGs of the
# splash and of the screen it settles on under target/screens/. The server stops when the app has run.
set -euo pipefail
cd "$(dirname "$0")"
python3 stubs/server.py --port 18423 "$@" &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
