#!/bin/bash
# Called by Maven (generate-sources) after dependency:copy-dependencies has copied every AAR to target/aar/.
# 1) AAR classes.jar (+ libs/*.jar) -> target/classes, so they are on the compile and test class path.
# 2) aapt 1 compiles app + library resources: R.java for the app package and every library package,
#    and target/resources.ap_ (binary resources APK) which Robolectric loads via test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r
res=() pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -d "$d"res ]; then
    res+=(-S "$d"res)
    # aapt 1 rejects three aapt2-only forms found in these AARs: <id name=".."/> (lifecycle 2.3, savedstate 1.1),
    # a format on a reference to a framework attr in a declare-styleable (constraintlayout 2.0), and
    # "@id/x" pointing forward to an id declared later with "@+id/x" (material 1.4 layouts).
    find "$d"res -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d"res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
