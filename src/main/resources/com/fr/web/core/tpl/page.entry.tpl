<script type="text/javascript">
${mainConfig}
require(['finereport']);
</script>
