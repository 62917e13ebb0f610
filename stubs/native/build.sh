#!/bin/sh
# Builds the stand-in JNI libraries (libDioImage, libgnustl_shared, libmapjni, libMCrypt, libsmartmedic) into target/native.
# Run from the project root; tests then need -Djava.library.path=target/native.
set -e
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p target/native
for pair in dioimage:DioImage gnustl_shared:gnustl_shared mapjni:mapjni mcrypt:MCrypt smartmedic:smartmedic; do
  src="${pair%%:*}"; lib="${pair##*:}"
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "target/native/lib$lib.so" "stubs/native/$src.c"
done
