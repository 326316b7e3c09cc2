#!/bin/sh
# Starts the backend stand-in alone on 127.0.0.1 (port from $1, default 8080; 0 = any free port).
# Run from the repository root: sh stubs/backend/start.sh 8080
set -e
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar"
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.6
OUT=target/backend-standin
mkdir -p "$OUT"
javac -d "$OUT" -cp "$GSON" $(find stubs/backend/src/main/java -name '*.java')
exec java -cp "$OUT:stubs/backend/src/main/resources:$GSON" backend.BackendServer "${1:-8080}"
