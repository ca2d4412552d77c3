/*
 * Declares what MultiStatusElement reads from each property command: the href used to group
 * responses, the prop output, and the raw status it maps to a propstat status.
 */
package webdav.executive;

import com.ms.xml.om.Element;

/**
 * Base class of the commands on the property subsystem. After Do() each one tells the resource
 * it applied to, its output as a prop element, and the status the property subsystem returned.
 */
public abstract class PropCmd extends Command
{
	public abstract String getHref();

	public abstract Element getOutput();

	public abstract int getInternalStatusCode();
}
