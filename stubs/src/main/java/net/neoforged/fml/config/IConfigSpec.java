// Stand-in for FML's IConfigSpec: a spec that can load (and write) its toml file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
