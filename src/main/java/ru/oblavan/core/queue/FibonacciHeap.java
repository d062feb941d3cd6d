package ru.oblavan.core.queue;

/**
 * Max-heap of nodes keyed by an int weight: pollNode returns a node of the greatest weight.
 * Insert and raising a weight are O(1), poll and remove are amortised O(log n). Not thread-safe;
 * see SynchronizedFibonacciHeap. A node must be in at most one heap, and remove or the weight
 * methods must only be given nodes of this heap.
 */
public class FibonacciHeap<V> {

    /**
     * Upper bound of a root's degree: a node of degree d roots at least F(d + 2) nodes, which
     * passes Integer.MAX_VALUE before d reaches 45.
     */
    private static final int MAX_DEGREE = 46;

    /**
     * Root with the greatest weight; null when the heap is empty. The roots form a circular list
     * through left and right.
     */
    private Node<V> max;

    public boolean isEmpty() {
        return max == null;
    }

    /**
     * Drops every node at once; the dropped nodes keep their stale links until inserted again.
     */
    public void clear() {
        max = null;
    }

    /**
     * Removes and returns a node of the greatest weight, or null when the heap is empty.
     */
    public Node<V> pollNode() {
        Node<V> z = max;
        if (z == null) return null;

        // The children become roots.
        Node<V> child = z.child;
        if (child != null) {
            Node<V> c = child;
            do {
                c.parent = null;
                c = c.right;
            } while (c != child);
            splice(z, child);
        }

        // Unlink z from the root list; its own links still point at its old neighbours.
        z.left.right = z.right;
        z.right.left = z.left;
        if (z.right == z) {
            max = null;
        } else {
            max = z.right;
            consolidate();
        }

        z.child = null;
        z.left = z.right = z;
        z.degree = 0;
        z.mark = false;
        return z;
    }

    /**
     * Adds the node as a new root with its current weight; any old links are reset.
     */
    public void insert(Node<V> node) {
        node.parent = null;
        node.child = null;
        node.degree = 0;
        node.mark = false;
        node.left = node.right = node;
        if (max == null) {
            max = node;
        } else {
            splice(max, node);
            if (node.weight > max.weight) max = node;
        }
    }

    /**
     * Takes the node out of the heap: it is moved to the root list, made the maximum regardless
     * of its weight, and polled.
     */
    public void remove(Node<V> node) {
        Node<V> parent = node.parent;
        if (parent != null) {
            cut(node, parent);
            cascadingCut(parent);
        }
        max = node;
        pollNode();
    }

    /**
     * Raising the weight is O(1); lowering it takes the node out and inserts it again.
     */
    public void setWeight(Node<V> node, int weight) {
        if (weight >= node.weight) {
            raiseWeight(node, weight);
        } else {
            remove(node);
            node.weight = weight;
            insert(node);
        }
    }

    /**
     * Adds the given amount to the node's weight; a negative amount lowers it.
     */
    public void increaseWeight(Node<V> node, int amount) {
        setWeight(node, node.weight + amount);
    }

    private void raiseWeight(Node<V> node, int weight) {
        node.weight = weight;
        Node<V> parent = node.parent;
        // A child may not outweigh its parent, so it is cut to the root list.
        if (parent != null && weight > parent.weight) {
            cut(node, parent);
            cascadingCut(parent);
        }
        if (weight > max.weight) max = node;
    }

    /**
     * Moves x from the children of parent to the root list.
     */
    private void cut(Node<V> x, Node<V> parent) {
        if (x.right == x) {
            parent.child = null;
        } else {
            x.left.right = x.right;
            x.right.left = x.left;
            if (parent.child == x) parent.child = x.right;
        }
        parent.degree--;
        x.left = x.right = x;
        splice(max, x);
        x.parent = null;
        x.mark = false;
    }

    /**
     * A non-root node that loses a second child is cut as well, and so on up the tree.
     */
    private void cascadingCut(Node<V> node) {
        Node<V> parent = node.parent;
        if (parent != null) {
            if (!node.mark) {
                node.mark = true;
            } else {
                cut(node, parent);
                cascadingCut(parent);
            }
        }
    }

    /**
     * Links roots of equal degree until all degrees differ, then rebuilds the root list and finds
     * the new maximum. max must point at some root when this is called.
     */
    @SuppressWarnings("unchecked")
    private void consolidate() {
        int count = 0;
        Node<V> start = max, x = start;
        do {
            count++;
            x = x.right;
        } while (x != start);
        // The roots are copied first, because linking changes the links being walked.
        Node<V>[] roots = new Node[count];
        for (int i = 0; i < count; i++) {
            roots[i] = x;
            x = x.right;
        }

        Node<V>[] byDegree = new Node[MAX_DEGREE];
        for (Node<V> root : roots) {
            x = root;
            int degree = x.degree;
            while (byDegree[degree] != null) {
                Node<V> y = byDegree[degree];
                if (y.weight > x.weight) {
                    Node<V> swap = x;
                    x = y;
                    y = swap;
                }
                link(y, x);
                byDegree[degree++] = null;
            }
            byDegree[degree] = x;
        }

        max = null;
        for (Node<V> root : byDegree) {
            if (root == null) continue;
            root.left = root.right = root;
            if (max == null) {
                max = root;
            } else {
                splice(max, root);
                if (root.weight > max.weight) max = root;
            }
        }
    }

    /**
     * Makes y a child of x; y's old root-list links are simply overwritten.
     */
    private static <V> void link(Node<V> y, Node<V> x) {
        y.parent = x;
        y.mark = false;
        y.left = y.right = y;
        if (x.child == null) {
            x.child = y;
        } else {
            splice(x.child, y);
        }
        x.degree++;
    }

    /**
     * Joins two circular lists: b's list is inserted right after a.
     */
    private static <V> void splice(Node<V> a, Node<V> b) {
        Node<V> aRight = a.right;
        Node<V> bLeft = b.left;
        a.right = b;
        b.left = a;
        aRight.left = bLeft;
        bLeft.right = aRight;
    }

    /**
     * A value with its weight and its place in the heap.
     */
    public static class Node<V> {

        private final V value;
        private int weight;

        private Node<V> parent;
        private Node<V> child;
        private Node<V> left = this;
        private Node<V> right = this;
        private int degree;
        /**
         * Set when the node has lost a child since it last became a child itself.
         */
        private boolean mark;

        public Node(V value, int weight) {
            this.value = value;
            this.weight = weight;
        }

        public V getValue() {
            return value;
        }

        public int getWeight() {
            return weight;
        }

    }

}
