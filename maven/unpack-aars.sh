#!/bin/bash
# Unpacks each AAR that Maven copied to $1/aar-files into $1/aars/<name>/ and unzips its classes
# (classes.jar and libs/*.jar) into $1/classes, so the AARs' classes can be a class path.
# $2, when given, names files to drop from the classes (e.g. '*.kotlin_module').
set -euo pipefail
target=$1
rm -rf "$target/aars"
mkdir -p "$target/aars" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  d="$target/aars/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/MANIFEST.MF' ${2:+"$2"}
  done
done
exit 0
