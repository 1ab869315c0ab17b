#!/usr/bin/env bash
# Unzips each AAR of $1/aar into $1/unpacked/<name>/ and joins their classes.jar and libs/*.jar into $1/aar-classes.jar.
set -euo pipefail
target=$1
rm -rf "$target/unpacked" "$target/classes-merged"
mkdir -p "$target/unpacked" "$target/classes-merged"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$target/unpacked/$name"
  for jar in "$target/unpacked/$name/classes.jar" "$target/unpacked/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes-merged" || [ $? -eq 1 ]; fi  # 1: only a warning, such as an empty jar
  done
done
rm -rf "$target/classes-merged/META-INF" "$target/aar-classes.jar"
(cd "$target/classes-merged" && jar cf "$target/aar-classes.jar" .)
