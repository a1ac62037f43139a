#!/usr/bin/env bash
# The start command: builds, starts the server stand-in, launches SprnApp and MainActivity under Robolectric
# as Android would, lets the first screen settle, writes target/start/screen.png and prints the texts on screen.
# Any further arguments go to Maven (e.g. -o).   See src/test/java/com/alnotec/mobile/StartApp.kt.
set -euo pipefail
cd "$(dirname "$0")"
exec bash build.sh test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
