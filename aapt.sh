#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project folder, after
# dependency:copy has put every AAR into target/aar/. It
#  1. unzips each AAR, and its classes.jar and libs/*.jar into target/classes (target/aar/test/*.aar:
#     into target/test-classes) since Maven puts no AAR on a class path (a system-scope jar would have
#     to exist before the build starts: Maven 3.8 resolves all scopes before the first plugin runs),
#  2. rewrites each AAR's res/ so that Debian's aapt (v1, framework API 29) accepts it,
#  3. runs aapt: R.java for the app and for every AAR package (same ids) into
#     target/generated-sources/aapt, and the compiled resources target/resources.ap_ for Robolectric.
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
A=target/aar X=target/aar/x GEN=target/generated-sources/aapt
rm -rf "$X" "$GEN" target/src-main
mkdir -p "$X" "$GEN" target/classes target/test-classes
for f in "$A"/test/*.aar; do
  unzip -qo "$f" classes.jar -d "$X/test" && unzip -qo "$X/test/classes.jar" -d target/test-classes
done
res=() pkgs=()
for f in "$A"/*.aar; do
  d=$X/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/classes
  done
  # an R class only for packages whose code uses one (non-empty R.txt)
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt v1 knows no resource qualifier above v29 (no android:lStar, ...): drop -v30+ folders
  find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
  find "$d/res" -path '*/values*/*.xml' -exec sed -E -i \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>##g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$GEN" -F target/resources.ap_

# drop aapt's javadoc (5/6 of R.java)
find "$GEN" -name R.java -exec sed -i -e '/^[[:space:]]*\/\*\*/,/\*\//d' {} +
# androidx.core reads R.styleable.ColorStateListItem_android_lStar; android:lStar (API 31) was dropped above
for r in $(grep -l 'int ColorStateListItem_lStar' -r "$GEN"); do
  sed -i -E 's#^([[:space:]]*)public static final int ColorStateListItem_lStar *= *([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' "$r"
done
