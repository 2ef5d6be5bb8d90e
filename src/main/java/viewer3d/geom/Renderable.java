package viewer3d.geom;

import java.io.Serializable;

import viewer3d.translate.TranslatorManager;

/**
*
* Interface for renderable objects. It includes
* an helper instance <code>translatorManager</code>
*
*/

public  interface Renderable extends Serializable {
		/**
		* this is an helper constant holding a ready-to-use
		 * implementation of <code>TranslatorManager</code>
		 * @see viewer3d.translate.TranslatorManager
		 */
		public static final TranslatorManager translatorManager = new TranslatorManager();
	}
