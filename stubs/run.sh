#!/bin/sh
# Builds the example game in stubs/, encrypts it with an example key, and starts it in the host stand-in.
# Run after the build (mvn); arguments are more page parameters, e.g. name=you or key=<another key>.
set -e
cd "$(dirname "$0")/.."
out=target/example
rm -rf $out && mkdir -p $out/game $out/resources
javac -d $out/game stubs/client.java stubs/Greeting.java
javac -d $out -cp target/classes stubs/AppletHost.java
jar cf $out/game.jar -C $out/game client.class
hex=000102030405060708090a0b0c0d0e0f
openssl enc -aes-128-ecb -K $hex -in $out/game.jar -out $out/resources/inner.jar
openssl enc -aes-128-ecb -K $hex -in $out/game/Greeting.class -out $out/resources/Greeting
exec java -cp target/classes:$out:$out/resources AppletHost key=AAECAwQFBgcICQoLDA0ODw== name=world "$@"
