#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied into target/ (their classes onto Maven's class
# paths) and makes R for the app and the libraries with Debian's aapt.
set -euo pipefail
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/generated-sources/r $t/aapt $t/classes $t/test-classes
res=()
pkgs=()
unpack() { # $1 aar, $2 class folder
    local d=$t/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}
for f in $t/aars/*.aar; do unpack "$f" $t/classes; done
for f in $t/test-aars/*.aar; do
    [ -e "$t/aars/$(basename "$f")" ] || unpack "$f" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $t/generated-sources/r -F $t/aapt/resources.ap_
