#!/usr/bin/env bash
# Starts the app in Robolectric from its launcher, against the backend stand-in, printing each screen.
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null 2>&1 || { apt-get update -q; DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends aapt; }
exec mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "$@"
