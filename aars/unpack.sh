#!/usr/bin/env bash
# Unpacks each AAR of target/aar-files into target/aars/<name>, makes aapt 1 able to read its values,
# lists the packages of those with resources (target/aar-packages.txt, colon-separated) and aapt's -S for them
# (target/aar-res.txt) and merges all their classes into target/aars.jar.
set -euo pipefail
target=$1
rm -rf "$target/aars" "$target/aars-classes"
mkdir -p "$target/aars" "$target/aars-classes"
: > "$target/aar-packages.txt"
: > "$target/aar-res.txt"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  values="$dir/res/values/values.xml"
  [ -f "$values" ] && sed -i 's/<id name=/<item type="id" name=/g' "$values"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$target/aar-packages.txt"
    echo "-S $dir/res" >> "$target/aar-res.txt"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/aars-classes" && jar xf "$jar")
  done
done
paste -sd: "$target/aar-packages.txt" > "$target/aar-packages.tmp" && mv "$target/aar-packages.tmp" "$target/aar-packages.txt"
rm -f "$target/aars-classes"/META-INF/*.SF "$target/aars-classes"/META-INF/*.RSA "$target/aars-classes"/META-INF/*.DSA "$target/aars-classes/META-INF/MANIFEST.MF"
jar cf "$target/aars.jar" -C "$target/aars-classes" .
