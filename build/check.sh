#!/usr/bin/env bash
# Development check: links the resources into DIR (default target) and runs javac over every Java source
# (src/main/java, stubs, generated R), printing the errors; pass a file-name filter as $2 to see only those.
set -uo pipefail
cd "$(dirname "$0")/.."
D=$(realpath -m "${1:-target}")
mvn -o -q -Dbuild.dir="$D" generate-sources >"$D.gen.log" 2>&1 || mvn -q -Dbuild.dir="$D" generate-sources >"$D.gen.log" 2>&1 || { tail -30 "$D.gen.log"; exit 1; }
[ -s "$D/cp.txt" ] || mvn -o -q -Dbuild.dir="$D" dependency:build-classpath -Dmdep.outputFile="$D/cp.txt" >/dev/null 2>&1
mkdir -p "$D/check"
find src/main/java stubs "$D/generated-sources/aapt" -name '*.java' > "$D/sources.txt"
javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -d "$D/check" -cp "$D/classes:$(cat "$D/cp.txt")" @"$D/sources.txt" > "$D/javac.log" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error' "$D/javac.log" | sed 's#^.*/\(src\|stubs\)/#\1/#' | { if [ -n "${2:-}" ]; then grep -E "$2"; else cat; fi; } > "$D/errors.txt"
echo "errors: $(wc -l < "$D/errors.txt") (in $D/errors.txt; full log $D/javac.log)"
cut -d: -f1 "$D/errors.txt" | sort | uniq -c | sort -rn | head -40
