#!/usr/bin/env bash
# sources.sh - the sources the build compiles (exec-maven-plugin, generate-sources):
#  - src/main/java less the first-commit files named in kept-out.txt  -> <builddir>/generated-sources/main
#  - BuildConfig with the fields the code reads, from build properties -> <builddir>/generated-sources/buildconfig
# usage: sources.sh <basedir> <builddir> <api-base-url> <update-base-url> <reserve-base-url> <model-base-url>
set -euo pipefail
BASE=$1; OUT=$2; API_BASE_URL=$3; UPDATE_BASE_URL=$4; RESERVE_BASE_URL=$5; MODEL_BASE_URL=$6
S=$OUT/generated-sources/main
# Kotlin and javac recompile every file on each build: no class of a file now kept out may stay behind
rm -rf "$S" "$OUT/classes"; mkdir -p "$S"
cp -rp "$BASE/src/main/java/." "$S/"
n=0
while read -r f _; do
  [[ -z $f || $f == \#* ]] && continue
  [[ -e $S/$f ]] || { echo "sources: kept-out.txt names $f, which is not in src/main/java" >&2; exit 1; }
  rm -f "$S/$f"; n=$((n+1))
done < "$BASE/kept-out.txt"
B=$OUT/generated-sources/buildconfig/com/alnotec/mobile
mkdir -p "$B"
cat > "$B/BuildConfig.java.new" <<JAVA
package com.alnotec.mobile;

public final class BuildConfig {
    public static final String API_BASE_URL = "$API_BASE_URL";
    public static final String UPDATE_BASE_URL = "$UPDATE_BASE_URL";
    public static final String RESERVE_BASE_URL = "$RESERVE_BASE_URL";
    public static final String MODEL_BASE_URL = "$MODEL_BASE_URL";
}
JAVA
cmp -s "$B/BuildConfig.java.new" "$B/BuildConfig.java" && rm "$B/BuildConfig.java.new" || mv "$B/BuildConfig.java.new" "$B/BuildConfig.java"
echo "sources: $(find "$S" -name '*.kt' -o -name '*.java' | wc -l) files compiled, $n kept out"
