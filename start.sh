#!/bin/bash
# Starts the program in its host, Robolectric: the stand-in servers on loopback, then the
# manifest's Application and the launcher screen; a screenshot goes to target/launcher.png.
set -euo pipefail
cd "$(dirname "$0")"
python3 stubs/servers/crash_update_server.py 8095 8096 &
servers=$!
trap 'kill $servers' EXIT
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "$@"
