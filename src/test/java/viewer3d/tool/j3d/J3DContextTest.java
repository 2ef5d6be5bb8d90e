/*
 * Shows small scenes whose TransformList carries a Probe tool, so that the test thread can inspect
 * the Context handed to the tool. One test converts points and vectors between local and
 * virtual-world coordinates. Another changes a TimeCondition inside perform and counts ticks, and
 * the last checks which conditions J3DCondition accepts.
 */
package viewer3d.tool.j3d;

import static org.junit.jupiter.api.Assertions.*;
import static viewer3d.Screen.*;

import java.awt.AWTEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import viewer3d.geom.Renderable;
import viewer3d.geom.examples.Icosaeder;
import viewer3d.render.j3d.ViewerFrame;
import viewer3d.scene.TransformList;
import viewer3d.tool.AWTEventCondition;
import viewer3d.tool.Condition;
import viewer3d.tool.Context;
import viewer3d.tool.SelectCondition;
import viewer3d.tool.TimeCondition;
import viewer3d.tool.Tool;

class J3DContextTest {

	/** a tool that keeps the context its behavior hands it */
	static class Probe implements Tool {
		/**
		 * The thread that calls init writes this field while the test thread polls it, hence
		 * volatile.
		 */
		volatile Context context;
		public Renderable getTarget() { return null; }
		public String getName() { return "probe"; }
		public int getType() { return CONDITIONAL; }
		public void init(Context c) { context = c; }
		public void perform(Context c) { }
	}

	@Test
	void localAndVirtualWorldTransformsAreInverse() {
		// the inner list lies in the outer one, which scales by 2 and moves by (1, 2, 3)
		TransformList outer = new TransformList(), inner = new TransformList();
		// Row-major: scale 2 on the diagonal and the translation (1, 2, 3) in the last column.
		outer.setTransformation(new double[] { 2, 0, 0, 1, 0, 2, 0, 2, 0, 0, 2, 3, 0, 0, 0, 1 });
		inner.add(new Icosaeder());
		outer.add(inner);
		Probe probe = new Probe();
		inner.setManipulationTools(new Tool[] { probe });
		ViewerFrame frame = new ViewerFrame();
		frame.setGroup(new Object[] { outer });
		frame.setBounds(0, 0, 100, 100);
		frame.show();
		try {
			assertTrue(waitFor(() -> probe.context != null));
			Context c = probe.context;
			double[] p = { 1, 0, 0 }, v = { 1, 0, 0 };
			// Polled until the outer transform takes effect: (1, 0, 0) scaled by 2 and moved by 1
			// gives x = 3.
			assertTrue(waitFor(() -> {
				double[] q = { 1, 0, 0 };
				c.PntLocalToVWorld(q);
				return q[0] == 3;
			}), "the transform is live");
			c.PntLocalToVWorld(p);
			assertArrayEquals(new double[] { 3, 2, 3 }, p, 1e-9);
			// Vectors ignore translation, so (1, 0, 0) only scales to (2, 0, 0), and the inverse
			// calls restore both point and vector.
			c.VecLocalToVWorld(v);
			assertArrayEquals(new double[] { 2, 0, 0 }, v, 1e-9);
			c.PntVWorldToLocal(p);
			assertArrayEquals(new double[] { 1, 0, 0 }, p, 1e-9);
			c.VecVWorldToLocal(v);
			assertArrayEquals(new double[] { 1, 0, 0 }, v, 1e-9);
		} finally {
			frame.dispose();
		}
	}

	@Test
	void aChangedTimeIsWaitedFor() {
		TimeCondition time = new TimeCondition(500);
		Condition[] conditions = { new AWTEventCondition(AWTEvent.KEY_EVENT_MASK), time };
		AtomicInteger ticks = new AtomicInteger();
		TransformList list = new TransformList();
		list.add(new Icosaeder());
		list.setManipulationTools(new Tool[] { new Probe() {
			// The time drops from 500 to 25 ms inside perform, and the conditions are set again
			// there, so the next wait uses the new time.
			public void init(Context c) { c.setConditions(conditions); }
			public void perform(Context c) {
				ticks.incrementAndGet();
				time.setTime(25);
				c.setConditions(conditions);
			}
		} });
		ViewerFrame frame = new ViewerFrame();
		frame.setGroup(new Object[] { list });
		frame.setBounds(0, 0, 100, 100);
		frame.show();
		try {
			assertTrue(waitFor(() -> ticks.get() >= 2), "ticks every half second");
			int before = ticks.get();
			robot().delay(1000);
			// At 25 ms a second allows about 40 ticks, so more than 10 rules out the old 500 ms
			// rate of 2.
			assertTrue(ticks.get() - before > 10, "then every 25 ms: " + (ticks.get() - before) + " in a second");
		} finally {
			frame.dispose();
		}
	}

	@Test
	void onlyTheKnownConditionsAreHosted() {
		assertNotNull(J3DCondition.condition(new TimeCondition(100)).getCondition());
		assertNotNull(J3DCondition.condition(new SelectCondition(SelectCondition.BUTTONDOWN)).getCondition());
		// MOUSEOVER selection is refused as unsupported, and even an anonymous AWTEventCondition
		// subclass is rejected as an illegal argument.
		assertThrows(UnsupportedOperationException.class,
			() -> J3DCondition.condition(new SelectCondition(SelectCondition.MOUSEOVER)));
		assertThrows(IllegalArgumentException.class,
			() -> J3DCondition.condition(new AWTEventCondition(0) { }), "not even a subclass");
	}
}
