#!/bin/sh
# Builds the stand-in libscannerlib.so (see scannerlib.c) into the folder given (default: .).
# Usage: stubs/native/build.sh <output dir>; the JVM then needs -Djava.library.path=<output dir>.
set -e
OUT=${1:-.}
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libscannerlib.so" "$(dirname "$0")/scannerlib.c"
