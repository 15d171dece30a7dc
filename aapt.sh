#!/bin/bash
# Run by exec-maven-plugin (generate-sources) from the project folder.
# 1. Unpack the AARs that maven-dependency-plugin copied to target/aars/{main,test};
#    unzip their classes.jar (and libs/*.jar) into target/classes or target/test-classes.
# 2. Compile app + library resources with Debian's aapt into target/resources.ap_ (resources.arsc,
#    binary manifest, res/, assets/) and R.java for the app and every library with a non-empty R.txt.
set -euo pipefail
T=target M=src/main
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes
S=(-S $M/res) P=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for a in $T/aars/$kind/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      # aapt (v1) does not know aapt2's <id name="x"/>: rewrite to <item type="id" name="x"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
      S+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  done
done
A=(); [ -d $M/assets ] && A=(-A $M/assets)
X=(); [ ${#P[@]} -gt 0 ] && X=(--extra-packages "$(IFS=:; echo "${P[*]}")")
aapt package -f -m --auto-add-overlay -M $M/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ "${X[@]}"
