#!/usr/bin/env bash
# Unpacks the AndroidX/Glide AARs that Maven copied, puts their classes on the class path and
# links their res with the app's own by Debian's aapt: R for the app and for every library
# package, and target/resources.ap_ for Robolectric. Also builds the native stand-ins from
# stubs/native. Run by the pom at generate-sources; needs packages aapt, android-framework-res, gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf "$T/aar" "$GEN"
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/test-classes" "$T/native"

res_args=()
packages=()
unpack() { # aar dir, classes dest
  local aar=$1 dest=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$T/aar/$name"
  unzip -qo "$aar" -d "$T/aar/$name"
  if [ -f "$T/aar/$name/classes.jar" ]; then unzip -qo "$T/aar/$name/classes.jar" -d "$dest"; fi
  if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
    # Debian's aapt knows neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$T/aar/$name/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    res_args+=(-S "$T/aar/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)")
  fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do [ -e "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"; done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" -I "$FRAMEWORK" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.tellalia.httpinterceptor
PROPS

for lib in zstd_ui dexkit_ui; do
  gcc -shared -fPIC -o "$T/native/lib$lib.so" stubs/native/empty_library.c
done
