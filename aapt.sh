#!/bin/sh
# Unpacked AARs lie in target/aar/NAME; builds R.java for the app and each library package, and the resource apk.
set -e
cd "$(dirname "$0")"
out=target; mkdir -p $out/generated-sources/r $out/classes $out/test-classes/com/android/tools
S="-S src/main/res"; P=""
for f in $out/aar/*.aar; do d=${f%.aar}; [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && unzip -q "../$(basename $f)" && { [ ! -d res/values ] || sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' res/values/*.xml; }); done
for d in $out/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd $out/classes && unzip -q -o "../../$d/classes.jar" -x 'META-INF/*')
  # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
  [ -f "$d/classes.jar" ] && (cd $out/classes && unzip -q -o "../../$d/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true)
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
    S="$S -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    P="$P:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets $S --extra-packages "${P#:}:com.tnkfactory.ad:com.eltetec.offerwall:com.igaworks.adpopcorn" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_
rm -rf $out/generated-sources/rlib; mkdir -p $out/generated-sources/rlib; mv $out/generated-sources/r/androidx $out/generated-sources/rlib/
cat > $out/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.rallator.idolpick
P
