#!/usr/bin/env bash
# Makes what the build needs beside the Java sources, into target/:
# - the placeholder art (one plain shape each, a word on the buttons), two short silent sounds and
#   the font asset (a copy of DejaVu Sans), kept out of git as binaries;
# - the AARs that Maven copied to target/aars unpacked: the support library's classes go to
#   target/classes and its res to aapt, robolectric's (androidx.test) classes to target/test-classes;
# - R and target/resources.ap_ (resources, manifest and assets), made by Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/art
mkdir -p $t/aar $t/art/res/drawable $t/art/res/raw $t/art/assets/fonts $t/classes $t/test-classes \
  $t/generated-sources/r

dejavu=/usr/share/fonts/truetype/dejavu
cp $dejavu/DejaVuSans.ttf $t/art/assets/fonts/Roboto-Regular.ttf
shape() { # name width height background shape fill word word-colour
  /usr/bin/convert -size "$2x$3" "xc:$4" -fill "$6" -draw "$5" -fill "$8" -font $dejavu/DejaVuSans-Bold.ttf \
    -pointsize 16 -gravity center -annotate 0 "$7" -strip "PNG32:$t/art/res/drawable/$1.png"
}
button() { shape "$1" 96 96 none "circle 48,48 48,4" "$2" "$3" "${4:-white}"; }
button poweron '#2E7D32' ON
button poweroff '#B71C1C' OFF
button btn_police '#1565C0' POLICE
button btn_stop '#C62828' STOP
button btn_bulb '#F9A825' BULB black
button btn_home '#616161' HOME
shape bulb_on 160 240 '#202020' "circle 80,120 80,60" '#FFEB3B' 'BULB ON' black
shape bulb_off 160 240 '#202020' "circle 80,120 80,60" '#757575' 'BULB OFF' white
shape enable_border 48 32 '#1565C0' "point 0,0" '#1565C0' '' white
shape disable_border 48 32 '#424242' "point 0,0" '#424242' '' white
sox -n -r 8000 -c 1 -b 8 $t/art/res/raw/police.wav trim 0 0.2
sox -n -r 8000 -c 1 -b 8 $t/art/res/raw/switch4.wav trim 0 0.1

res=() pkgs=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for a in $t/aars/$scope/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
    done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $t/art/res \
  "${res[@]}" -A $t/art/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
