#!/usr/bin/env bash
# Builds the app and runs every test on a clean machine: Debian's aapt (v1) from apt, all else
# from Maven Central. Extra arguments go to Maven (e.g. -Dtest=SplashActivityTest).
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends aapt
fi
exec mvn -B verify "$@"
