#!/bin/sh
# Build step (run by the pom at generate-sources): unpacks the aar dependencies that
# maven-dependency-plugin copied into target/aar -- their classes into target/classes, so that
# kotlinc and javac can read them, and their res/ folders -- then makes R for the app and each aar
# package, and the resource apk that Robolectric reads, with Debian's aapt.
# Arguments: the build directory (target) and framework-res.apk.
set -e
target=$(cd "$1" && pwd)
framework=$2
[ -f "$framework" ] || { echo "missing $framework: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=""
packages=""
for aar in "$target"/aar/*.aar; do
  [ -f "$aar" ] || continue
  dir="$target/aar-res/$(basename "$aar" .aar)"
  rm -rf "$dir"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then
    (cd "$target/classes" && jar xf "$dir/classes.jar")
  fi
  if [ -d "$dir/res" ]; then
    # aapt 10 does not know <id name="x"/>
    find "$dir/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\([^>]*\)/>#<item type="id" name="\1"\2/>#g' {} +
    res_args="$res_args -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  -I "$framework" --extra-packages "${packages#:}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
