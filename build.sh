#!/usr/bin/env bash
# One command from a clean checkout: bash build.sh [mvn goals...]   (default: test)
# Installs what a new machine lacks (Debian's aapt, android-framework-res, unzip, zip), makes the Android
# libraries usable by Maven (tools/aarfix.sh), then runs Maven.   env: M2_REPO (default ~/.m2/repository)
set -euo pipefail
cd "$(dirname "$0")"
export M2_REPO=${M2_REPO:-$HOME/.m2/repository}
if ! command -v aapt >/dev/null || ! command -v zip >/dev/null || ! command -v unzip >/dev/null \
   || [[ ! -f /usr/share/android-framework-res/framework-res.apk ]]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip zip >/dev/null
fi
tools/aarfix.sh .
mvn -B -Dmaven.repo.local="$M2_REPO" "${@:-test}"
