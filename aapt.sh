#!/bin/bash
# Called by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied to
# target/aar (main: into target/classes, test: into target/test-classes), then has Debian's aapt
# write R.java for the app and each library, and the resources apk with the assets that
# Robolectric reads (target/resources.ap_, named in test_config.properties).
set -e
out=target
res="-S src/main/res"
packages=""
for aar in $out/aar/main/*.aar $out/aar/test/*.aar; do
	dir=${aar%.aar}
	classes=$out/classes
	[[ $aar == $out/aar/test/* ]] && classes=$out/test-classes
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	mkdir -p $classes
	unzip -q -o "$dir/classes.jar" -d $classes
	if [ -d "$dir/res" ]; then
		res="$res -S $dir/res"
		packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
	fi
done
mkdir -p $out/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
	-M src/main/AndroidManifest.xml $res -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $out/generated-sources/r -F $out/resources.ap_
