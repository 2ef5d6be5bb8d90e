/*
 * Builds a fixed chain of four nested collections, an appearance list inside a zoom transform,
 * inside a rotation, inside a translation. It exposes the outermost translation list as its single
 * set element. initScene wires each level into the next, attaches manipulation tools, moves the
 * translation back along one axis and sets default material attributes. setContents replaces what
 * sits in the innermost appearance list, and the getters return each level by its index.
 */
package viewer3d.scene;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.vecmath.Color3f;

import viewer3d.tool.EncompassTool;
import viewer3d.tool.RotateTool;
import viewer3d.tool.ScaleTool;
import viewer3d.tool.Tool;
import viewer3d.tool.TransformPresets;
import viewer3d.tool.TranslateTool;

/** An ordered list of attributes and transformations 
* making up a scene.
* The order is: application(appearance), zoom,
* rotation, translation factors.
* Is a container; the last element added is the translation,
* and the first the appearance.  
*
*/
public class DefaultScene extends AbstractSet 
implements Serializable {
static final long serialVersionUID = 6118780755172254503L;
private final static int 
	APP = 0, 
	ZOOM = 1, 
	ROT = 2, 
	TRANS = 3; 
/**
 * Indexed by APP, ZOOM, ROT and TRANS; after initScene, each scene[i] contains scene[i-1].
 */
Collection[] scene;
public DefaultScene() {
	initScene();
}
public DefaultScene(Collection c) {
	initScene();
	setContents(c);
}


void initScene() {

	AppearanceList application = new AppearanceList();
	scene = new Collection[]{application,
							 new TransformList(),
							 new TransformList(),
							 new TransformList()
					};
	// connect the scene items.
	for (int i = scene.length-1; i>0; ) {
		// The index is taken before the decrement, so i=3 adds scene[2] to scene[3], then 2 gets 1
		// and 1 gets 0; the loop stops at i=0.
		scene[i--].add(scene[i]);
	}
	// initialize the user interface
	// Zoom 
	((TransformList)scene[ZOOM])
	.setManipulationTools(
	 new Tool[] {
		new ScaleTool(getZoomGroup())
	 }
	);
	// Rotate
	((TransformList)scene[ROT])
	.setManipulationTools(new Tool[] {
		new RotateTool(getRotateGroup())
	});
	
	((TransformList)scene[TRANS])
	.setManipulationTools(
		new Tool[] {
			new TranslateTool(getTranslateGroup()),
			new TransformPresets(getRotateGroup()),
			new TransformPresets(getZoomGroup()),
			new TransformPresets(getTranslateGroup()),
			new EncompassTool(getTranslateGroup())
		}
	);
	// back away - look down z axis
	double[] t = getTranslateGroup().getTransformation();
	// Only element 11 of the fetched 16-element matrix changes, to -10; the rest keeps its current
	// values.
	t[11] = -10;
	getTranslateGroup().setTransformation(t);

	// appearance attributes 
	AppearanceAttr aa = application.getAppearanceAttributes();
	aa.setLightingEnable(true);
	aa.setBackFaceNormalFlip(true);
	aa.setPolygonCullFace(0);
	aa.setAmbientColor(new Color3f(0.50f, 0.20f, 0.03f));
	aa.setDiffuseColor(new Color3f(0.80f, 0.70f, 0.20f));
	aa.setSpecularColor(new Color3f(0.9999f, 0.9999f, 0.95f));
	aa.setShininess(5);
}
public void setContents(Object[] a) {
	setContents(Arrays.asList(a));
}
/**
 * Clears first, so c replaces the appearance list's contents rather than adding to them.
 */
public void setContents(Collection c) {
	scene[0].clear();
	scene[0].addAll(c);
}
/**
 * The set always reports one element, the outermost translation list.
 */
public int size() {
	return 1;
}

/**
 * Returns the translation list on the first next call and null afterwards; hasNext turns false
 * after the first call.
 */
class DSIterator implements Iterator {
	private boolean queried;
	public Object next() {
		Object ret = queried ? null : scene[scene.length-1];
		queried = true;
		return ret;
	}
	public boolean hasNext() {
		return !queried;
	}
	public void remove() {
		throw new UnsupportedOperationException(
			getClass().getName() + ".remove()"
		);
	}
}
public Iterator iterator() {
	return new DSIterator();
}

public AppearanceCollection getAppearanceGroup() {
	return (AppearanceCollection) scene[APP];
}
public MutableTransformation getZoomGroup() {
	return (MutableTransformation) scene[ZOOM];
}
public MutableTransformation getRotateGroup() {
	return (MutableTransformation) scene[ROT];
}
public MutableTransformation getTranslateGroup() {
	return (MutableTransformation) scene[TRANS];
}

public AppearanceAttr getAppearanceAttributes() {
	return getAppearanceGroup().getAppearanceAttributes();
}
/**
 * Builds an identity matrix (1s at indices 0, 5, 10 and 15) and applies it to all three
 * transforms, which also removes the -10 offset set in initScene.
 */
public void resetTransformations() {
	double[] t = new double[16];
	t[0] = t[5]  = t[10] = t[15] = 1;
	getTranslateGroup().setTransformation(t);
	getRotateGroup().setTransformation(t);
	getZoomGroup().setTransformation(t);
}

public Object[] toArray() {
	return toArray(new Object[1]);
}
public Object[] toArray(Object[] a) {
	// A null or empty array is replaced by a new one-slot array. A longer array has only slot 0
	// overwritten, and the rest is left as is.
	if (a == null || a.length == 0) a = new Object[1];
	a[0] = scene[scene.length - 1];
	return a;
}

private void readObject(ObjectInputStream stream)
throws IOException, ClassNotFoundException {
	stream.defaultReadObject();
}
}
