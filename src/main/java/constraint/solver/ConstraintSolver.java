/*
 * Computes widget sizes for a constraint layout by splitting it into runs linked through
 * resolution nodes. buildRuns lists the runs of the container's children (horizontal, vertical,
 * guideline, barrier and chain), clears and applies them, and then groups runs connected by node
 * links through collectDependencyGroups and collectRunGroup. resolveDimensions measures the
 * children whose size follows from their own policies, applyDimensionRules measures the rest once
 * their run dimensions resolve, and computeGroupOffset derives the largest extent any group needs
 * from the groups built last. measureWidget is the single path to the Measurer, and it shares one
 * measureResult across all calls.
 */
package constraint.solver;

import java.util.ArrayList;
import java.util.HashSet;

import measure.Measurer;
import widgets.Anchor;
import widgets.BarrierWidget;
import widgets.GuidelineWidget;
import widgets.Widget;
import widgets.WidgetContainer;

/** @noinspection ALL*/
public final class ConstraintSolver {
    /**
     * Groups are seeded from this container's runs, and collectRunGroup stops at its two runs, so
     * neither of them ever joins a group.
     */
    public WidgetContainer rootContainer;
    public Measurer measurer;
    /**
     * The container whose children buildRuns turns into runs.
     */
    public WidgetContainer container;
    public boolean isDirty;
    /**
     * Reset to false at the end of buildRuns.
     */
    public boolean needsSolve;
    /**
     * Rebuilt from scratch on every buildRuns call.
     */
    public ArrayList runs;
    /**
     * Filled by buildRuns and read by computeGroupOffset, so offsets always reflect the last
     * build.
     */
    public ArrayList groups;
    /**
     * A single object reused by every measureWidget call, so its outputs hold only the latest
     * measurement.
     */
    public MeasureResult measureResult;

    // Puts every run reachable from the node's run into the same group.
    public final void collectRunGroup(ResolutionNode node, int type, ArrayList groups, RunGroup group) {
        DimensionRun run = node.run;
        // A run that already has a group ends the walk. This keeps the recursion from looping on
        // cyclic links and prevents a run from joining two groups.
        if (run.group != null) {
            return;
        }
        // The root container's runs are excluded, so runs attached to the parent are not all
        // merged through it.
        if (run == this.rootContainer.horizontalRun || run == this.rootContainer.verticalRun) {
            return;
        }

        // Only calls from collectDependencyGroups pass null. The run that opens a group becomes
        // its firstRun, which is the run computeGroupOffset measures.
        if (group == null) {
            group = new RunGroup();
            group.firstRun = null;
            group.runs = new ArrayList();
            group.firstRun = run;
            groups.add(group);
        }

        run.group = group;
        group.runs.add(run);

        ResolutionNode start = run.start;
        // Dependents may also be other objects, such as runs, and only ResolutionNode entries are
        // followed here.
        for (Object next : start.dependents) {
            if (next instanceof ResolutionNode) {
                collectRunGroup((ResolutionNode) next, type, groups, group);
            }
        }
        ResolutionNode end = run.end;
        for (Object next : end.dependents) {
            if (next instanceof ResolutionNode) {
                collectRunGroup((ResolutionNode) next, type, groups, group);
            }
        }
        // Baseline links are followed only for type 1 when the run is a VerticalRun.
        if (type == 1 && (run instanceof VerticalRun)) {
            for (Object next : ((VerticalRun) run).baseline.dependents) {
                if (next instanceof ResolutionNode) {
                    collectRunGroup((ResolutionNode) next, type, groups, group);
                }
            }
        }

        // Following dependencies as well as dependents means a run joins a group through links in
        // either direction. Dependencies are cast without a check, so every entry must be a
        // ResolutionNode.
        for (Object dependency : start.dependencies) {
            collectRunGroup((ResolutionNode) dependency, type, groups, group);
        }
        for (Object dependency : end.dependencies) {
            collectRunGroup((ResolutionNode) dependency, type, groups, group);
        }
        if (type == 1 && (run instanceof VerticalRun)) {
            for (Object dependency : ((VerticalRun) run).baseline.dependencies) {
                collectRunGroup((ResolutionNode) dependency, type, groups, group);
            }
        }
    }

    /**
     * First measuring pass over the layout's children. For each widget it fixes the match rules
     * per axis and measures it at once where the size follows without the solver; every widget
     * measured here gets both run dimensions resolved and measured set. Widgets left unsettled
     * wait for applyDimensionRules, some carrying a candidate value from a probe measurement.
     */
    public final void resolveDimensions(WidgetContainer layout) {
        for (Widget widget : (ArrayList<Widget>) layout.children) {
            int[] policies = widget.dimensionBehaviors;

            int horizPolicy = policies[0];
            int vertPolicy = policies[1];
            // Widgets with visibility 8 are marked measured without being measured, so
            // applyDimensionRules skips them too.
            if (widget.visibility == 8) {
                widget.measured = true;
                continue;
            }
            float percentWidth = widget.percentWidth;
            // A percent below 1 on a policy-3 axis switches that axis's rule to 2, whatever the
            // rule was before.
            if (percentWidth < 1.0f && horizPolicy == 3) {
                widget.matchConstraintDefaultWidth = 2;
            }
            float percentHeight = widget.percentHeight;
            if (percentHeight < 1.0f && vertPolicy == 3) {
                widget.matchConstraintDefaultHeight = 2;
            }
            // A positive ratio sets rule 3 on the policy-3 axis when the other axis is policy 1 or
            // 2. When both axes are policy 3, only a rule still at 0 is changed.
            if (widget.dimensionRatio > 0.0f) {
                if (horizPolicy == 3 && (vertPolicy == 2 || vertPolicy == 1)) {
                    widget.matchConstraintDefaultWidth = 3;
                } else if (vertPolicy == 3 && (horizPolicy == 2 || horizPolicy == 1)) {
                    widget.matchConstraintDefaultHeight = 3;
                } else if (horizPolicy == 3 && vertPolicy == 3) {
                    if (widget.matchConstraintDefaultWidth == 0) {
                        widget.matchConstraintDefaultWidth = 3;
                    }
                    if (widget.matchConstraintDefaultHeight == 0) {
                        widget.matchConstraintDefaultHeight = 3;
                    }
                }
            }
            Anchor rightAnchor = widget.right;
            Anchor leftAnchor = widget.left;
            // Rule 1 on policy 3 needs both anchors targeted. If either is missing, the local
            // policy drops to 2 for the rest of this pass, while the widget's dimensionBehaviors
            // array keeps 3.
            if (horizPolicy == 3 && widget.matchConstraintDefaultWidth == 1) {
                if (leftAnchor.target == null || rightAnchor.target == null) {
                    horizPolicy = 2;
                }
            }
            Anchor bottomAnchor = widget.bottom;
            Anchor topAnchor = widget.top;
            if (vertPolicy == 3 && widget.matchConstraintDefaultHeight == 1) {
                if (topAnchor.target == null || bottomAnchor.target == null) {
                    vertPolicy = 2;
                }
            }
            DimensionRun horizDim = widget.horizontalRun;
            // The runs receive the possibly lowered policy and the final rule, so later run logic
            // sees the same choice made here.
            horizDim.dimensionBehavior = horizPolicy;
            int horizRule = widget.matchConstraintDefaultWidth;
            horizDim.matchConstraintsType = horizRule;
            DimensionRun vertDim = widget.verticalRun;
            vertDim.dimensionBehavior = vertPolicy;
            int vertRule = widget.matchConstraintDefaultHeight;
            vertDim.matchConstraintsType = vertRule;
            // Widgets without match-constraint dimensions are measured right away.
            if ((horizPolicy == 4
                    || horizPolicy == 1
                    || horizPolicy == 2)
                    && (vertPolicy == 4
                    || vertPolicy == 1
                    || vertPolicy == 2)) {
                // Policy 4 becomes policy 1 with the layout size minus both margins; for example,
                // a layout 400 wide with margins 16 and 8 gives a width of 376.
                int width = widget.getWidth();
                if (horizPolicy == 4) {
                    width = layout.getWidth() - leftAnchor.margin - rightAnchor.margin;
                    horizPolicy = 1;
                }
                int height = widget.getHeight();
                if (vertPolicy == 4) {
                    height = layout.getHeight() - topAnchor.margin - bottomAnchor.margin;
                    vertPolicy = 1;
                }
                measureWidget(horizPolicy, width, vertPolicy, height, widget);
                // Resolving the run dimensions pushes the sizes to every node that depends on
                // them.
                widget.horizontalRun.dimension.resolve(widget.getWidth());
                widget.verticalRun.dimension.resolve(widget.getHeight());
                widget.measured = true;
                continue;
            }
            int[] sizePolicies = layout.dimensionBehaviors;
            Anchor[] anchors = widget.anchors;
            if (horizPolicy == 3
                    && (vertPolicy == 2 || vertPolicy == 1)) {
                if (horizRule == 3) {
                    // With vertical policy 2, a probe measurement on both axes at policy 2
                    // supplies the height first. The width is then height × ratio rounded half up,
                    // so a height of 100 with ratio 1.5 gives 150.
                    if (vertPolicy == 2) {
                        measureWidget(2, 0, 2, 0, widget);
                    }

                    int height = widget.getHeight();
                    measureWidget(1, (int) (height * widget.dimensionRatio + 0.5F), 1, height, widget);
                    widget.horizontalRun.dimension.resolve(widget.getWidth());
                    widget.verticalRun.dimension.resolve(widget.getHeight());
                    widget.measured = true;
                    continue;
                }
                if (horizRule == 1) {
                    // Rule 1 only records the measured width as a candidate, and the widget stays
                    // unmeasured for applyDimensionRules.
                    measureWidget(2, 0, vertPolicy, 0, widget);
                    widget.horizontalRun.dimension.candidateValue = widget.getWidth();
                    continue;
                }
                if (horizRule == 2) {
                    // The percent width is applied only when the parent's horizontal policy is 1
                    // or 4; for example, 0.5 of 301 gives int(150.5 + 0.5) = 151. Otherwise the
                    // widget falls through to the later checks.
                    int parentPolicy = sizePolicies[0];
                    if (parentPolicy == 1 || parentPolicy == 4) {
                        measureWidget(1, (int) (percentWidth * layout.getWidth() + 0.5F), vertPolicy, widget.getHeight(), widget);
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                } else if (anchors[0].target == null || anchors[1].target == null) {
                    measureWidget(2, 0, vertPolicy, 0, widget);
                    widget.horizontalRun.dimension.resolve(widget.getWidth());
                    widget.verticalRun.dimension.resolve(widget.getHeight());
                    widget.measured = true;
                    continue;
                }
            }
            if (vertPolicy == 3
                    && (horizPolicy == 2 || horizPolicy == 1)
            ) {
                if (vertRule == 3) {
                    if (horizPolicy == 2) {
                        measureWidget(2, 0, 2, 0, widget);
                    }
                    int width = widget.getWidth();

                    float dimRatio = widget.dimensionRatio;
                    // A ratio side of -1 inverts the ratio; for example, a width of 200 with ratio
                    // 2 gives a height of 100 rather than 400.
                    if (widget.dimensionRatioSide == -1) {
                        dimRatio = 1.0F / dimRatio;
                    }

                    measureWidget(1, width, 1, (int) (width * dimRatio + 0.5F), widget);
                    widget.horizontalRun.dimension.resolve(widget.getWidth());
                    widget.verticalRun.dimension.resolve(widget.getHeight());
                    widget.measured = true;
                    continue;
                }
                // As on the horizontal axis, rule 1 leaves only a height candidate and no
                // resolution.
                if (vertRule == 1) {
                    measureWidget(horizPolicy, 0, 2, 0, widget);
                    widget.verticalRun.dimension.candidateValue = widget.getHeight();
                    continue;
                }
                if (vertRule == 2) {
                    int parentPolicy = sizePolicies[1];
                    // The percent height follows the same parent-policy test as the width, using
                    // the parent's vertical policy.
                    if (parentPolicy == 1 || parentPolicy == 4) {
                        measureWidget(horizPolicy, widget.getWidth(), 1, (int) (percentHeight * layout.getHeight() + 0.5F), widget);
                        widget.horizontalRun.dimension.resolve(widget.getWidth());
                        widget.verticalRun.dimension.resolve(widget.getHeight());
                        widget.measured = true;
                        continue;
                    }
                } else if (anchors[2].target == null || anchors[3].target == null) {
                    measureWidget(2, 0, vertPolicy, 0, widget);
                    widget.horizontalRun.dimension.resolve(widget.getWidth());
                    widget.verticalRun.dimension.resolve(widget.getHeight());
                    widget.measured = true;
                    continue;
                }
            }
            // When both axes are policy 3, rule 1 on either axis gives probe candidates for both.
            // Rule 2 on both axes is measured only when both parent policies are exactly 1, which
            // excludes policy 4, unlike the single-axis branches.
            if (horizPolicy == 3 && vertPolicy == 3) {
                if (horizRule == 1 || vertRule == 1) {
                    measureWidget(2, 0, 2, 0, widget);
                    widget.horizontalRun.dimension.candidateValue = widget.getWidth();
                    widget.verticalRun.dimension.candidateValue = widget.getHeight();
                } else if (vertRule == 2
                        && horizRule == 2
                        && sizePolicies[0] == 1
                        && sizePolicies[1] == 1) {
                    // For example, 0.25 of a 400 × 200 layout gives width 100 and height 50.
                    int width = (int) (percentWidth * layout.getWidth() + 0.5F);
                    int height = (int) (percentHeight * layout.getHeight() + 0.5F);
                    measureWidget(1, width, 1, height, widget);
                    widget.horizontalRun.dimension.resolve(widget.getWidth());
                    widget.verticalRun.dimension.resolve(widget.getHeight());
                    widget.measured = true;
                }
            }
        }
    }

    /**
     * Rebuilds the run list and the groups for container. It must run before computeGroupOffset,
     * because that method reads only the groups built here.
     */
    public final void buildRuns() {
        ArrayList<DimensionRun> runList = this.runs;
        runList.clear();
        WidgetContainer container = this.container;

        // The container's own runs are cleared and placed at the front of the list. The apply loop
        // below skips every run whose widget is the container.
        container.horizontalRun.clear();
        container.verticalRun.clear();
        runList.add(container.horizontalRun);
        runList.add(container.verticalRun);

        // A set, so a chain run object reached from several widgets is listed only once. Its
        // iteration order decides where the chain runs appear in the list.
        HashSet chains = null;
        for (Widget widget : (ArrayList<Widget>) container.children) {
            if (widget instanceof GuidelineWidget) {
                // A guideline gets one GuidelineRun in place of its horizontal and vertical runs,
                // which are cleared and left out of the list.
                DimensionRun guide = new GuidelineRun(widget);
                widget.horizontalRun.clear();
                widget.verticalRun.clear();
                guide.orientation = ((GuidelineWidget) widget).orientation;
                runList.add(guide);
            } else {
                if (widget.isInHorizontalChain()) {
                    // A chain run is created only once per widget and kept on it, so later builds
                    // reuse the same object.
                    if (widget.horizontalChainRun == null) {
                        widget.horizontalChainRun = new ChainRun(widget, 0);
                    }
                    if (chains == null) {
                        chains = new HashSet();
                    }

                    chains.add(widget.horizontalChainRun);
                } else {
                    runList.add(widget.horizontalRun);
                }
                if (widget.isInVerticalChain()) {
                    if (widget.verticalChainRun == null) {
                        widget.verticalChainRun = new ChainRun(widget, 1);
                    }
                    if (chains == null) {
                        chains = new HashSet();
                    }

                    chains.add(widget.verticalChainRun);
                } else {
                    runList.add(widget.verticalRun);
                }
                // Barrier widgets get an extra BarrierRun in addition to their own runs.
                if (widget instanceof BarrierWidget) {
                    runList.add(new BarrierRun(widget));
                }
            }
        }

        // Chain runs are appended after all widget runs.
        if (chains != null) {
            runList.addAll(chains);
        }

        // Clearing every run in a separate pass before any apply means links that one run's apply
        // adds to another run's nodes are not wiped by that run's later clear.
        for (DimensionRun run : runList) {
            run.clear();
        }
        for (DimensionRun run : runList) {
            if (run.widget == container) {
                continue;
            }
            run.apply();
        }
        ArrayList groups = this.groups;
        groups.clear();
        Widget root = this.rootContainer;
        // Horizontal groups are collected as type 0 and vertical groups as type 1, matching the
        // baseline handling in collectRunGroup.
        this.collectDependencyGroups(root.horizontalRun, 0, groups);
        this.collectDependencyGroups(root.verticalRun, 1, groups);
        this.needsSolve = false;
    }

    // Returns the largest size that the run groups of the given orientation need.
    public final int computeGroupOffset(WidgetContainer container, int orientation) {
        ArrayList groups = this.groups;
        int groupCount = groups.size();
        long maxOffset = 0L;

        for (int i = 0; i < groupCount; ++i) {
            DimensionRun run = (DimensionRun) ((RunGroup) groups.get(i)).firstRun;
            long groupSize;
            // A group counts only when its first run matches the orientation: a chain run by its
            // orientation field, any other run by being a HorizontalRun for 0 or a VerticalRun for
            // 1. Any other group contributes 0.
            if ((run instanceof ChainRun) ? ((ChainRun) run).orientation != orientation : (orientation == 0 ? !(run instanceof HorizontalRun) : !(run instanceof VerticalRun))) {
                groupSize = 0L;
            } else {
                ResolutionNode containerStart = (orientation == 0 ? container.horizontalRun : container.verticalRun).start;
                ResolutionNode containerEnd = (orientation == 0 ? container.horizontalRun : container.verticalRun).end;
                // Whether the run's start and end depend directly on the container's start and end
                // nodes selects one of four size formulas below.
                boolean startLinked = run.start.dependencies.contains(containerStart);
                ResolutionNode runEnd = run.end;
                boolean endLinked = runEnd.dependencies.contains(containerEnd);
                long runLength = run.wrapDimension();
                ResolutionNode runStart = run.start;
                if (startLinked && endLinked) {
                    long startMargin = RunGroup.traverseStart(runStart, 0L);
                    long endMargin = RunGroup.traverseEnd(runEnd, 0L);
                    // For example, a start margin of 100 with run length 40 leaves 60. An end
                    // offset of -10 passes the check (60 ≥ 10) and reduces this to 50.
                    long startSpace = startMargin - runLength;
                    int endOffset = runEnd.offset;
                    if (startSpace >= -endOffset) {
                        startSpace += endOffset;
                    }

                    long endSpace = -endMargin - runLength;
                    long startOffset = runStart.offset;
                    endSpace -= startOffset;
                    if (endSpace >= startOffset) {
                        endSpace -= startOffset;
                    }

                    Widget widget = run.widget;
                    float bias;
                    if (orientation == 0) {
                        bias = widget.horizontalBias;
                    } else if (orientation == 1) {
                        bias = widget.verticalBias;
                    } else {
                        widget.getClass();
                        // Any other orientation gets bias -1, so totalSpace stays 0 and only the
                        // run length and the offsets count.
                        bias = -1.0F;
                    }

                    long totalSpace = 0L;
                    // With a start space of 50, an end space of 30 and a bias of 0.5, the total is
                    // 50/0.5 + 30/0.5 = 160. A bias of 0 or below keeps the total at 0.
                    if (bias > 0.0F) {
                        totalSpace = (long) ((float) startSpace / (1f - bias) + (float) endSpace / bias);
                    }

                    // Continuing the example: 40 + round(80) + round(80) gives 200, and the group
                    // size then adds the start offset and subtracts the end offset.
                    long length = runLength + (long) ((float) totalSpace * bias + 0.5F) + (long) ((float) totalSpace * (1f - bias) + 0.5F);
                    groupSize = length + (long) runStart.offset - (long) runEnd.offset;
                } else if (startLinked) {
                    // For example, a start offset of 8 with length 100 gives at least 108, or more
                    // if the traversal from the start reaches further.
                    groupSize = Math.max(RunGroup.traverseStart(runStart, runStart.offset), runStart.offset + runLength);
                } else if (endLinked) {
                    // End offsets enter negated here; an end offset of -8 with length 100 gives at
                    // least 108.
                    groupSize = Math.max(-RunGroup.traverseEnd(runEnd, runEnd.offset), -runEnd.offset + runLength);
                } else {
                    // When neither end is linked, the size is simply the start offset plus the
                    // wrapped length minus the end offset.
                    long startOffset = (long) runStart.offset;
                    groupSize = startOffset + run.wrapDimension() - (long) runEnd.offset;
                }
            }

            maxOffset = Math.max(maxOffset, groupSize);
        }

        // The maximum starts at 0, so an empty group list gives 0. The long value is narrowed to
        // int on return.
        return (int) maxOffset;
    }

    /**
     * Opens a new group from each dependent of the run's start and end nodes, and for orientation
     * 1 also from the baseline dependents; that cast requires a VerticalRun there. A dependent
     * that is a run starts from its own start or end node. Since collectRunGroup skips grouped
     * runs, a run reached twice still ends up in one group.
     */
    public final void collectDependencyGroups(DimensionRun run, int orientation, ArrayList groups) {
        for (Object next : run.start.dependents) {
            if (next instanceof ResolutionNode) {
                collectRunGroup((ResolutionNode) next, orientation, groups, null);
            } else if (next instanceof DimensionRun) {
                collectRunGroup(((DimensionRun) next).start, orientation,
                        groups, null);
            }
        }
        for (Object next : run.end.dependents) {
            if (next instanceof ResolutionNode) {
                collectRunGroup((ResolutionNode) next, orientation, groups, null);
            } else if (next instanceof DimensionRun) {
                collectRunGroup(((DimensionRun) next).end, orientation,
                        groups, null);
            }
        }
        if (orientation == 1) {
            for (Object next : ((VerticalRun) run).baseline.dependents) {
                if (next instanceof ResolutionNode) {
                    collectRunGroup((ResolutionNode) next, orientation, groups, null);
                }
            }
        }
    }

    /**
     * Behaviors and sizes travel to the Measurer through measureResult, and its answers overwrite
     * the widget's width, height, baseline flag and baseline distance. In resolveDimensions,
     * behavior 2 is always paired with size 0.
     */
    public final void measureWidget(int horizontalBehavior, int width, int verticalBehavior, int height, Widget widget) {
        this.measureResult.horizontalBehavior = horizontalBehavior;
        this.measureResult.verticalBehavior = verticalBehavior;
        this.measureResult.horizontalDimension = width;
        this.measureResult.verticalDimension = height;
        this.measurer.measure(widget, this.measureResult);
        widget.setWidth(this.measureResult.measuredWidth);
        widget.setHeight(this.measureResult.measuredHeight);
        widget.hasBaseline = this.measureResult.measuredHasBaseline;
        widget.setBaselineDistance(this.measureResult.measuredBaseline);
    }

    /**
     * Second pass over the root container's unmeasured children, using run dimensions that have
     * resolved since resolveDimensions ran.
     */
    public final void applyDimensionRules() {
        WidgetContainer rootContainer = this.rootContainer;

        for (Widget widget : (ArrayList<Widget>) rootContainer.children) {
            if (widget.measured) {
                continue;
            }

            int[] sizePolicies = widget.dimensionBehaviors;
            int widthPolicy = sizePolicies[0];
            int heightPolicy = sizePolicies[1];
            int widthRule = widget.matchConstraintDefaultWidth;
            int heightRule = widget.matchConstraintDefaultHeight;
            boolean widthMatch;

            // An axis counts as matching when its policy is 2, or when its policy is 3 with rule
            // 1.
            if (widthPolicy != 2
                    && (widthPolicy != 3 || widthRule != 1)) {
                widthMatch = false;
            } else {
                widthMatch = true;
            }

            boolean heightMatch;
            if (heightPolicy != 2
                    && (heightPolicy != 3 || heightRule != 1)) {
                heightMatch = false;
            } else {
                heightMatch = true;
            }

            ResolutionNode horizDimension = widget.horizontalRun.dimension;
            boolean horizResolved = horizDimension.resolved;
            ResolutionNode vertDimension = widget.verticalRun.dimension;
            boolean vertResolved = vertDimension.resolved;
            // When both dimensions are resolved, the widget is measured at exactly those sizes and
            // is finished.
            if (horizResolved && vertResolved) {
                measureWidget(1, horizDimension.value, 1, vertDimension.value, widget);
                widget.measured = true;
            } else if (horizResolved && heightMatch) {
                // The height is measured at policy 2. A policy-3 height keeps the result only as a
                // candidate and leaves the widget unmeasured, while any other policy resolves it.
                measureWidget(1, horizDimension.value, 2, vertDimension.value, widget);
                if (heightPolicy == 3) {
                    widget.verticalRun.dimension.candidateValue = widget.getHeight();
                } else {
                    widget.verticalRun.dimension.resolve(widget.getHeight());
                    widget.measured = true;
                }
            } else if (vertResolved && widthMatch) {
                // Mirrors the branch above, with the roles of width and height swapped.
                measureWidget(2, horizDimension.value, 1, vertDimension.value, widget);
                if (widthPolicy == 3) {
                    widget.horizontalRun.dimension.candidateValue = widget.getWidth();
                } else {
                    widget.horizontalRun.dimension.resolve(widget.getWidth());
                    widget.measured = true;
                }
            }

            // Only widgets finished in this pass reach this step, since earlier measured ones were
            // skipped. Their baseline dimension is resolved from the measured baseline distance.
            if (widget.measured) {
                Barrier baselineDimension = widget.verticalRun.baselineDimension;
                if (baselineDimension != null) {
                    baselineDimension.resolve(widget.baselineDistance);
                }
            }
        }
    }
}
