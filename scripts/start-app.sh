#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-in backend: the backend (stubs/backend) in the
# background, then AppLauncher, which opens the launcher (SplashActivity), logs in with the data
# file's user and prints every screen it reaches with its texts. The backend stops on exit.
set -euo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
bash stubs/backend/start.sh > "$log" 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null; rm -f "$log"' EXIT
for i in $(seq 1 150); do
  grep -q "backend ready" "$log" && break
  kill -0 $backend 2>/dev/null || break
  sleep 0.2
done
grep -q "backend ready" "$log" || { echo "the backend did not start:"; cat "$log"; exit 1; }
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
