#!/usr/bin/env bash
# Build step run by Maven in generate-sources, after the aars are copied under target/aar:
# unpacks each aar, puts its classes where javac and surefire see them, and runs Debian's aapt
# over the app's and the libraries' resources to make R and the resource apk Robolectric loads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
	[ -f "$aar" ] || continue
	d=$t/aar-unpacked/$(basename "$aar" .aar)
	mkdir -p "$d"
	(cd "$d" && jar xf "$aar")
	out=$t/classes
	case $aar in */aar/test/*) out=$t/test-classes ;; esac
	for j in "$d"/classes.jar "$d"/libs/*.jar; do
		[ -f "$j" ] && (cd "$out" && jar xf "$j")
	done
	if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; then
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
	fi
	if [ -d "$d/res" ]; then
		# aapt v1 rejects <id name="x"/> in values; it reads the same thing as an item.
		grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
		res+=(-S "$d/res")
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
