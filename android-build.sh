#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class paths and makes R and the
# resource APK with Debian's aapt. $1: ':'-separated packages that get an R besides the AARs'.
set -euo pipefail
t=target
packages="$1"
res=()
for scope in main test; do
    classes=$t/classes
    [ $scope = test ] && classes=$t/test-classes
    mkdir -p "$classes"
    for aar in $t/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/$scope/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$classes"
        done
        if [ $scope = main ]; then
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
        fi
    done
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --ignore-assets '!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~:*.ttf' \
    -J $t/generated-sources/r --extra-packages "$packages" -F $t/app.ap_
# aapt refuses the font's non-ASCII file name, so the fonts go into the APK apart.
(cd src/main && jar uMf ../../$t/app.ap_ assets/fonnts)
# The first commit holds aapt's Manifest classes already.
(cd $t/generated-sources/r && find . -name Manifest.java) | while read -r f; do
    if [ -e "src/main/java/$f" ]; then rm "$t/generated-sources/r/$f"; fi
done
