/*
 * Base for JSON-backed entities. Its constructors ignore the object, so each subclass calls parse
 * itself.
 */
package cz.zalvador.app.data.entities;

import org.json.JSONObject;

public abstract class DefaultEntity {

	public DefaultEntity(JSONObject object) {}

	public DefaultEntity() {}

	public abstract void parse(JSONObject object);

}
