// Fills the report-a-problem form. Format string: OS release, "manufacturer model", app version,
// and "true"/"false" for a beta build, into the fields named os_version, device, app_version, beta.
(function (values) {
  for (var name in values) {
    var fields = document.getElementsByName(name);
    for (var i = 0; i < fields.length; i++) {
      if (fields[i].type === 'checkbox') fields[i].checked = values[name] === 'true';
      else fields[i].value = values[name];
      fields[i].dispatchEvent(new Event('change', { bubbles: true }));
    }
  }
})({ os_version: '%s', device: '%s', app_version: '%s', beta: '%s' });
