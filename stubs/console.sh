#!/usr/bin/env bash
# Starts the stand-in server's console (not Paper): builds the plug-in with the stand-in API, then
# runs standin.Console on the server folder given (default: run/), reading actions from standard input.
set -euo pipefail
folder="$(realpath -m "${1:-run}")"
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt < /dev/null
exec java -cp "target/classes:$(cat target/classpath.txt)" standin.Console "$folder"
