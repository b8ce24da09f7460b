#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# makes R.java (for the app and each library package) and resources.ap_ with aapt, and puts the
# AARs' classes beside the app's (target/classes) and the tests' (target/test-classes).
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
rm -rf "$target/aar/unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar/unpacked" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
res=() packages=()
for kind in main test; do
	classes=$target/classes
	[ $kind = test ] && classes=$target/test-classes
	for aar in "$target/aar/$kind"/*.aar; do
		[ -e "$aar" ] || continue
		dir=$target/aar/unpacked/$(basename "$aar" .aar)
		unzip -qo "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
		if [ $kind = main ]; then
			[ -d "$dir/res" ] && res+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
	-F "$target/resources.ap_" --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
