#!/bin/bash
# Runs Debian's aapt (v1): R.java for the app, its flavour and utility packages and every AAR's
# package, and the resource package that Robolectric loads. $1: project root; $2: app's target dir.
set -euo pipefail
root=$1 target=$2
aars=$root/maven/deps/target/aars
res=(-S "$root/src/main/res")
pkgs=com.melmeren.getresponse360:com.melmeren.getresponse.utils
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$pkgs" -F "$target/resources.ap_"
