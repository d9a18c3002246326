#!/usr/bin/env bash
# Builds the app and runs its tests: ./build.sh [maven goals...] (default: test).
# Step 1 fetches the Android libraries (AARs) of android-deps/pom.xml, unpacks them into build/,
# and links the app's and their resources with Debian's aapt into build/resources.ap_ and
# build/gen/**/R.java; step 2 is Maven, which compiles against build/android-libs.jar.
set -euo pipefail
cd "$(dirname "$0")"
B=build
if [ ! -f $B/android-libs.jar ] || [ android-deps/pom.xml -nt $B/android-libs.jar ]; then
  rm -rf $B/deps $B/aars $B/classes && mkdir -p $B/deps $B/aars $B/classes
  mvn -q -B -f android-deps/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$B/deps"
  for f in $B/deps/*; do
    n=$(basename "${f%.*}")
    case "$f" in
      *.aar) mkdir -p $B/aars/$n && unzip -q -o "$f" -d $B/aars/$n
             [ -f $B/aars/$n/classes.jar ] && unzip -q -o $B/aars/$n/classes.jar -d $B/classes
             for j in $B/aars/$n/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $B/classes; done ;;
      *.jar) unzip -q -o "$f" -d $B/classes ;;
    esac
  done
  rm -rf $B/classes/META-INF/*.SF $B/classes/META-INF/*.RSA $B/classes/META-INF/versions
  # Debian's aapt (v1) reads neither <id name=".."/> nor android:lStar (absent from its framework-res).
  find $B/aars -path '*/res/*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
  (cd $B/classes && jar cf ../android-libs.jar .)
fi
rm -rf $B/gen && mkdir -p $B/gen
res=() pkgs=()
for d in $B/aars/*; do
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && res+=(-S $d/res) &&
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $B/gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $B/resources.ap_
[ $# -gt 0 ] || set -- test
exec mvn -B "$@"
