#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root. Unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths (main AARs into
# target/classes, test-only ones into target/test-classes) and has Debian's aapt build R and
# the resource package that Robolectric reads from the app's and the AARs' resources.
set -euo pipefail
t=target
rm -rf $t/aar $t/test-aar $t/generated-sources/r
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
for kind in aar test-aar; do
  classes=$t/classes; [ $kind = test-aar ] && classes=$t/test-classes
  for f in $t/$kind-files/*.aar; do
    [ -e "$f" ] || continue
    d=$t/$kind/$(basename "$f" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$OLDPWD/$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$classes" && jar xf "$OLDPWD/$j")
    done
    if [ $kind = aar ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
