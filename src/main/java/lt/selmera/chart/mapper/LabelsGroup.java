/*
 * Builds a tree of named labels in which a group with no children is one leaf at level 1, and
 * every parent sits one level above its children. Each node caches its level and its size, the
 * number of leaves below it. add keeps both values current as children arrive, and updateLevels
 * recomputes them for a whole subtree. Lookups walk the children left to right and add up each
 * child's count to turn a flat index into a path down the tree.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelsGroup implements Serializable {
	private static final long serialVersionUID = -5039772148974940248L;

	protected ArrayList<LabelsGroup> groups = new ArrayList<LabelsGroup>();
	protected String name;

	/**
	 * Height of this node; add requires all children to share one level, one below this.
	 */
	private int level = 1;
	/**
	 * Number of leaves below this node, which is 1 for a leaf.
	 */
	private int size = 1;

	/**
	 * When false, add throws; it is set only through setCanAddMore.
	 */
	private boolean canAddMore = true;

	/**
	 * Height of grp's subtree, counted from level: a leaf returns level itself, and each step down
	 * adds one.
	 */
	private int getMaxLevel(LabelsGroup grp, int level) {
		ArrayList<LabelsGroup> groupsLst = grp.groups;
		int max = level;
		int len = groupsLst.size();
		for (int i = 0; i < len; i++) {
			max = Math.max(max, getMaxLevel(groupsLst.get(i), level + 1));
		}
		return max;
	}

	/**
	 * Recomputes level and size bottom-up, so each parent's size is the sum of its children's
	 * sizes after those were fixed.
	 */
	private void setLevel(LabelsGroup grp, int level, final int maxLevel) {
		grp.level = getMaxLevel(grp, 1);
		grp.size = 1;
		if (grp.groups.size() > 0) {
			grp.size = 0;
		}
		ArrayList<LabelsGroup> groupsLst = grp.groups;
		int len = groupsLst.size();
		for (int i = 0; i < len; i++) {
			LabelsGroup group = groupsLst.get(i);
			setLevel(group, (level + 1), maxLevel);
			grp.size += group.size();
		}
	}

	public LabelsGroup(String name) {
		this.name = name;
	}

	/**
	 * The first child fixes this node's level and resets size from the leaf value 1 to 0 before
	 * adding the child's leaves. A parent that already holds this node does not see the change
	 * until updateLevels runs.
	 */
	public void add(LabelsGroup aGroup) throws Exception {
		if (aGroup == null)
			throw new Exception("Labels group can't be null");
		if (!canAddMore){
			throw new Exception("This labels group can't be resized");
			
		}

		if (!groups.isEmpty() && (level - 1) != aGroup.getLevel()){
			throw new Exception("This labels group can contains labels " +
					"groups with level [" + (level - 1) + "]");
			
		}
		if (groups.isEmpty()) {
			level = aGroup.getLevel() + 1;
			size = 0;
		}
		size += aGroup.size();
		groups.add(aGroup);
		groups.trimToSize();
	}

	/**
	 * Returns the node to a leaf with level 1 and size 1; the name and canAddMore are kept.
	 */
	public void clear() {
		groups.clear();
		level = 1;
		size = 1;
	}

	/**
	 * Preorder listing: own name, then each child's list, skipping null names. Example: A with
	 * leaves x and y gives A, x, y.
	 */
	public List<String> dumpLabels() {
		List<String> list = new ArrayList<String>();
		if (name != null)
			list.add(name);
		for (int i = 0, len = groups.size(); i < len; i++) {
			list.addAll(groups.get(i).dumpLabels());
		}
		return list;
	}

	/**
	 * Finds the child whose leaf range contains idx and recurses into it. A leaf, a negative idx,
	 * or an idx past the leaf count returns this node's own name. Example: a root with children
	 * (x, y) and (z) answers get(2) by skipping 2 leaves and returning z.
	 */
	public String get(int idx) {
		if (idx >= 0) {
			int len = groups.size();
			int currSize = 0;
			for (int i = 0; i < len; i++) {
				LabelsGroup grp = groups.get(i);
				int grpSize = grp.size();
				if (currSize + grpSize > idx) {
					return grp.get(idx - currSize);
				}
				currSize += grpSize;
			}
		}
		return getGroupLabelName();
	}

	/**
	 * At level 1 this is get(idx), and at this node's own level only index 0 matches, so any other
	 * index gives null. Otherwise children are walked by their node counts at level, and a child
	 * at that level with no name yields null and is counted as one slot.
	 */
	public String get(int idx, int level) {
		String label = null;
		if (level == 1) {
			label = get(idx);
		} else if (level == getLevel()) {
			if (idx == 0) {
				label = getGroupLabelName();
			}
		} else {
			int len = groups.size();
			int currSize = 0;
			for (int i = 0; i < len; i++) {
				LabelsGroup grp = groups.get(i);
				int grpSize = grp.size(level);
				int grpLevel = grp.getLevel();
				if (currSize + grpSize > idx) {
					label = grp.get(idx - currSize, level);
					if (label != null)
						break;
					if (level == grpLevel)
						currSize++;					
				} else
					currSize += grpSize;
			}
		}
		return label;
	}

	public LabelsGroup getGroup(int idx) {
		return groups.get(idx);
	}

	public String getGroupLabelName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Only leaves are matched, so a group name returns -1; with repeated names the leftmost leaf
	 * wins.
	 */
	public int indexOf(String label) {
		int idx = 0;
		if (label != null) {
			if (level == 1 && label.equals(getGroupLabelName()))
				return idx;
			int len = groups.size();
			int currSize = 0;
			for (int i = 0; i < len; i++) {
				LabelsGroup grp = groups.get(i);
				int grpSize = grp.size();
				idx = grp.indexOf(label);
				if (idx >= 0)
					return currSize + idx;
				currSize += grpSize;
			}
		}
		return -1;
	}

	void setCanAddMore(boolean canAdd) {
		this.canAddMore = canAdd;
	}

	public int size() {
		return size;
	}

	/**
	 * Number of nodes at the given level below this one: 1 when level is this node's own, and the
	 * leaf count at level 1.
	 */
	public int size(int level) {
		int siz = 1;
		if (level == 1) {
			siz = size();
		} else if (level != getLevel()) {
			siz = 0;
			for (int i = 0, len = groups.size(); i < len; i++) {
				siz += groups.get(i).size(level);
			}
		}
		return siz;
	}

	/**
	 * Leaf count of the index-th node at level, found by the same counted walk as get; an index
	 * past the end returns 1.
	 */
	public int size(int level, int index) {
		if (level != getLevel()) {
			int len = groups.size();
			int currSize = 0;

			for (int i = 0; i < len; i++) {
				LabelsGroup grp = groups.get(i);
				int grpSize = grp.size(level);
				if (currSize + grpSize > index) {
					return grp.size(level, index - currSize);
				} else
					currSize += grpSize;
			}
		} else {
			return size();
		}

		return 1;
	}

	@Override
	public String toString() {
		return getGroupLabelName() + " [" + size + "]";
	}

	/**
	 * Call this after adding children to a group that a parent already holds, so that cached
	 * levels and sizes agree across the tree.
	 */
	public void updateLevels() {
		setLevel(this, 0, getMaxLevel(this, 1));
	}
}
