#!/usr/bin/env bash
# Android part of the build, run by Maven (exec-maven-plugin) in generate-sources:
# unpacks the AARs that dependency:copy-dependencies left in target/aar, links the resources with
# Debian's aapt (R for the app and each linked library, and the resources apk Robolectric reads),
# and compiles the native hp-lib with gcc against the JNI headers of the JDK in use.
# Arguments: target directory, framework-res.apk, java.home.
set -euo pipefail
target=$1
framework=$2
jdk=$3

rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes" "$target/native"

packages=()
res_args=()
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    # Robolectric's own AARs (aar-test) give the tests their classes and nothing else.
    if [[ $aar == */aar-test/* ]]; then
        unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
        continue
    fi
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
    # Material's resources need libraries that are not linked; only its classes are used.
    [[ $name == material-* ]] && continue
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=me.pelmevex.hiplayer
EOF

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/libhp-lib.so" src/main/cpp/hp-lib.c
