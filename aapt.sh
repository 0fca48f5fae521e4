#!/usr/bin/env bash
# Links the app's, Capacitor's and every AAR's resources with Debian's aapt into target/resources.ap_
# (loaded by Robolectric), writes the libraries' R classes, and puts each AAR's classes on the class path.
set -eu
[ -d node_modules/@capacitor/android ] || npm install --no-audit --no-fund
cap=node_modules/@capacitor/android/capacitor/src/main
res=(-S src/main/res -S $cap/res)
pkgs=com.getcapacitor.android
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] || continue
    # aapt v1 reads no AAPT2 <id name="..."/>
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -A $cap/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$pkgs"
# the app's own R is committed
rm -r target/generated-sources/r/com/seltatix
