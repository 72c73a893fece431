/*
 * Turns a ConfigSource into a raw Map with unchecked key and value types.
 */
package app.compat;

import app.config.ConfigSource;

import java.util.Map;

public interface ConfigMapper {

  Map mapConfig(ConfigSource config);
}
